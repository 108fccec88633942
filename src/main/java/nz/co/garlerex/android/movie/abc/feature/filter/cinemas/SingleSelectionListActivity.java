/*
 * Shows a list of strings in which one entry can be chosen, and reports the chosen index to the
 * calling activity as its result. A caller starts it through open, which packs the items, title,
 * initial index and close-on-select flag into the intent. onCreate reads these back to build the
 * list and action bar. Each tap stores the position and sets an OK result at once, then finishes
 * if the flag allows. So a back press after a tap still returns the last tapped index.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;

public class SingleSelectionListActivity extends AppCompatActivity {

    private static final String KEY_ITEMS = "SelectionListActivity.KEY_ITEMS";
    private static final String KEY_TITLE = "SelectionListActivity.KEY_TITLE";
    private static final String KEY_SELECTED_ITEM_INDEX = "SelectionListActivity.KEY_SELECTED_ITEM_INDEX";
    private static final String KEY_CLOSE_ON_SELECT = "SelectionListActivity.KEY_CLOSE_ON_SELECT";

    /**
     * The caller reads the chosen index, an int, from the result intent under this key.
     */
    public static final String KEY_SINGLE_SELECTION_RESULT = "nz.co.garlerex.android.movie.abc.feature.filter.cinemas.SelectionListActivity.KEY_SINGLE_SELECTED_INDEX";

    @InjectView(android.R.id.list) ListView mListView;
    @InjectView(R.id.toolbar) Toolbar mToolbar;

    @Inject private UiFlowSettings mUiFlowSettings;

    /**
     * Starts at the initial index from the intent and is overwritten on every tap;
     * updateSelectionResult sends this value.
     */
    int mSingleSelectedItemIndex;

    /**
     * Convenience overload that always closes the screen after the first tap.
     */
    public static void open(Activity activity, final int requestCode, String title, final List<String> items, final int initialSelectedIndex) {
        open(activity, requestCode, title, items, initialSelectedIndex, true);
    }

    public static void open(Activity activity, final int requestCode, String title, final List<String> items, final int initialSelectedIndex, final boolean closeOnSelect) {
        Intent intent = new Intent(activity, SingleSelectionListActivity.class);
        // Intent extras carry a String array rather than a List, so the items are copied into an
        // array of exactly the list's size.
        intent.putExtra(KEY_ITEMS, items.toArray(new String[items.size()]));
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SELECTED_ITEM_INDEX, initialSelectedIndex);
        intent.putExtra(KEY_CLOSE_ON_SELECT, closeOnSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    private void setEnterTransition() {
        overridePendingTransition(R.anim.slide_up_in, android.R.anim.fade_out);
    }

    private void setExitTransition() {
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_down_out);
    }

    /**
     * The exit animation is overridden after the finish triggered by super, because
     * overridePendingTransition only applies to a transition that has already been requested.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        setExitTransition();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Injection must run first, because the next lines read mUiFlowSettings.
        Injection.getInjector().injectMembers(this);

        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setEnterTransition();
        // The theme and orientation are set before super.onCreate and setContentView, so the
        // inflated layout uses the configured theme.
        setTheme(mUiFlowSettings.getThemeId());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selection_list);
        // Views are bound after setContentView so they exist; initActionBar below needs mToolbar.
        ButterKnife.inject(this);

        initActionBar();

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_selection, android.R.id.text1, getItems());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(adapter);

        // With no extra the index defaults to 0, so the first row is checked. No result is set
        // here, so backing out before any tap returns no OK result.
        mSingleSelectedItemIndex = getInitialSelectedIndex();
        mListView.setItemChecked(mSingleSelectedItemIndex, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSingleSelectedItemIndex = position;
                // The result is set before the possible finish, so the finishing activity returns
                // this position.
                updateSelectionResult();
                if (shouldCloseOnSelect()) {
                    finishWithTransition();
                }
            }
        });
    }

    private void initActionBar() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getDialogTitle());
    }

    private String getDialogTitle() {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    private String[] getItems() {
        return getIntent().getStringArrayExtra(KEY_ITEMS);
    }

    /**
     * Reads an int extra with a default of 0 and returns it boxed.
     */
    private Integer getInitialSelectedIndex() {
        return getIntent().getIntExtra(KEY_SELECTED_ITEM_INDEX, 0);
    }

    /**
     * Defaults to true, matching the five-argument open overload when it is called from the
     * shorter one.
     */
    final boolean shouldCloseOnSelect() {
        return getIntent().getBooleanExtra(KEY_CLOSE_ON_SELECT, true);
    }

    final void updateSelectionResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(KEY_SINGLE_SELECTION_RESULT, mSingleSelectedItemIndex);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * finish comes first so the following transition override applies to this closing.
     */
    final void finishWithTransition() {
        finish();
        setExitTransition();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes without touching the result, so the caller receives whatever the
            // last tap set, or no OK result if there was no tap.
            case android.R.id.home:
                finishWithTransition();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
