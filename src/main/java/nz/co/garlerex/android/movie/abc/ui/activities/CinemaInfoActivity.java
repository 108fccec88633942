/*
 * Shows details for one cinema, picked by the id that open passes in an intent extra. onCreate
 * injects the settings, applies orientation and theme before super.onCreate, binds the views, and
 * then, if the id is non-empty, has the embedded CinemaDetailComponent fragment load the cinema.
 * The cinema's description, parking text and a static map image are then filled in. The map is
 * fetched through a Volley queue held in mRequestQueue, which onDestroy stops. Back and menu exits
 * replace the default animation with a fade-in and slide-out-right.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.CinemaDetailComponent;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import android.support.v7.app.AppCompatActivity;
import unnamed.StringUtils;

public class CinemaInfoActivity extends AppCompatActivity {

    public static final String CINEMA_ID_KEY = "cinemaId";

    /**
     * Filled by ButterKnife.inject in onCreate and null before that call.
     */
    @InjectView(R.id.cinema_detail_parking_info_text) TextView mParkingInfoText;
    @InjectView(R.id.cinema_detail_description) TextView mCinemaDescription;
    @InjectView(R.id.cinema_detail_map) ImageView mMapImageView;

	/**
	 * Found in the layout by fragment id; it is only assigned when the cinema id is non-empty, so
	 * otherwise it stays null.
	 */
	CinemaDetailComponent mCinemaInfo;
    private String mCinemaId;
    /**
     * Holds the queue most recently created for the map image so that onDestroy can stop it.
     */
    private RequestQueue mRequestQueue;

    @Inject private UiFlowSettings mUiFlowSettings;

    public static void open(Activity activity, String cinemaId) {
        Intent intent = new Intent(activity, CinemaInfoActivity.class);
        intent.putExtra(CINEMA_ID_KEY, cinemaId);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Members must be injected first because mUiFlowSettings is read on the next lines.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled()? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setEnterTransition();
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(mUiFlowSettings.getThemeId());
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_cinema_info);
        // This must follow setContentView, since each view is looked up in the inflated layout.
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCinemaId = getIntent().getStringExtra(CINEMA_ID_KEY);

        // With a missing or empty id, the fragment is never asked to set up and the views keep
        // their layout defaults.
        if(!StringUtils.isEmpty(mCinemaId)) {
            mCinemaInfo = (CinemaDetailComponent) getSupportFragmentManager().findFragmentById( R.id.fragment_cinema_details );
            setupViews();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.activity_toolbar, menu);
        
        return true;
    }

    @Override
    protected void onDestroy() {
        // The queue exists only once a map was requested; stopping it halts its dispatchers before
        // the activity goes away.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private void setEnterTransition(){
        this.overridePendingTransition(R.anim.activity_slide_in_left_status_bar, android.R.anim.fade_out);
    }

    private void setExitTransition(){
        this.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_slide_out_right_status_bar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The item id is not checked, so every menu item, including the up button, closes the
        // activity.
        finish();
        setExitTransition();
        return true;
    }

    /**
     * Builds a static-map URL centred on the coordinates, with one marker at the same point; %7C
     * is the URL-encoded '|' that separates the marker's colour, label and position. Max width and
     * height of 0 decode the bitmap at full size, and with no error listener a failed request
     * leaves the image view unchanged.
     */
    private void setMapImageToImageView(final ImageView mapImageView, int width, final int height, double latitude, double longitude, int zoom, String markerColour, char markerLabel){
        RequestQueue queue = Volley.newRequestQueue(this);
        mRequestQueue = queue;

        ImageRequest request = new ImageRequest("http://maps.googleapis.com/maps/api/staticmap?" +
                "center=" + latitude + "," + longitude +
                "&zoom=" + zoom +
                "&size=" + width + "x" + height +
                "&sensor=false" +
                "&markers=color:" + markerColour +
                "%7Clabel:" + markerLabel +
                "%7C" + latitude + "," + longitude,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        mapImageView.setImageBitmap(response);
                        // Forces the view's height to the requested pixel height so the image is
                        // not squeezed by the layout's own height.
                        mapImageView.getLayoutParams().height = height;
                        mapImageView.requestLayout();
                    }
                }, 0, 0, null, null);
        queue.add(request);

        queue.start();
    }

    private void setupViews() {
        // The fragment loads the cinema for this id before getCinema is read, so the order of
        // these two calls matters; a null cinema leaves every view untouched.
        mCinemaInfo.setupViews(mCinemaId);
        Cinema cinema = mCinemaInfo.getCinema();

        if (cinema != null) {
            ViewUtils.setTextOrHide(mCinemaDescription, cinema.getDescription());
            ViewUtils.setTextOrHide(mParkingInfoText, cinema.getParkingInfo());

            if(cinema.getLocation() == null) {
                mMapImageView.setVisibility(View.GONE);
            } else {
                Display display = getWindowManager().getDefaultDisplay();
                // The display width is passed as both width and height, so the map is square: a
                // 1080-pixel-wide screen requests size=1080x1080 at zoom 17 with a blue marker
                // labelled '.'.
                setMapImageToImageView(mMapImageView, display.getWidth(), display.getWidth(), cinema.getLatitude(), cinema.getLongitude(), 17, "blue", '.');
                mMapImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the map image hands off to the fragment's own map view.
                        mCinemaInfo.openCinemaMap();
                    }
                });
            }
        }
    }
}
