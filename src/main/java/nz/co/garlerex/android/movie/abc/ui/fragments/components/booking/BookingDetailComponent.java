/*
 * Shows one booking: its reference, loyalty points and a barcode image. newInstance stores the
 * booking and session ids as fragment arguments. onCreateView picks a layout by the configured
 * barcode format and binds the views. onActivityCreated and every SettingsUpdatedEvent then call
 * setupViews, which loads the booking from BookingService and fills those views. The barcode
 * bitmap is encoded on a background thread by CreateBarcodeImageTask and faded into the image view
 * when it is ready. Only one encoding task is kept at a time: a new one cancels the previous one,
 * and onDestroy cancels any that has not finished.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.components.booking;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.dialog.BookingBarcodeDialog;
import nz.co.garlerex.android.movie.abc.utils.SessionUtils;

import unnamed.BarcodeBitmapEncoder;
import com.google.zxing.BarcodeFormat;
import org.joda.time.DateTime;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class BookingDetailComponent extends VistaFragment {
    private static final String BOOKING_ID = "nz.co.garlerex.android.movie.BOOKING_ID";
    private static final String SESSION_ID = "nz.co.garlerex.android.movie.SESSION_ID";
    private static final String TAG = BookingDetailComponent.class.getSimpleName();

    /**
     * Most recent barcode encoding task, kept so it can be cancelled when setupViews runs again or
     * the fragment is destroyed.
     */
    private AsyncTask<CreateBarcodeParams, Void, Bitmap> mBarcodeAsyncTask;
    ImageView mBarcodeImage;
    private TextView mBookingReferenceLabel;
    private TextView mBookingReferenceText;
    @Inject
    private BookingService mBookingService;
    private TextView mPointsBalanceText;
    private TextView mPointsEarnedText;
    private TextView mPointsSpentText;
    @Inject
    private AppSettings mSettings;

    public static BookingDetailComponent newInstance(String bookingId, String sessionId) {
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        args.putString(SESSION_ID, sessionId);

        BookingDetailComponent fragment = new BookingDetailComponent();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no booking id was supplied. Otherwise it fills the points rows, the
     * reference and the barcode from the booking that BookingService returns.
     */
    private void setupViews() {
        final String vistaBookingId = getArguments().getString(BOOKING_ID);

        if (!StringUtils.isEmpty(vistaBookingId)) {
            final Booking booking = mBookingService.getBookingDetailsForId(vistaBookingId);

            // A booking without a loyalty member id hides all three points rows. With a member,
            // each row is hidden on its own when its value is negative, so a value of 0 is still
            // shown.
            if (StringUtils.isEmpty(booking.loyaltyMemberId)) {
                getView().findViewById(R.id.user_points_points_balance_row).setVisibility(View.GONE);
                getView().findViewById(R.id.user_points_points_spent_row).setVisibility(View.GONE);
                getView().findViewById(R.id.user_points_points_earned_row).setVisibility(View.GONE);
            } else {
                if (booking.loyaltyPointsEarned >= 0) {
                    mPointsEarnedText.setText(mSettings.getFormattedPoints(booking.loyaltyPointsEarned));
                } else {
                    getView().findViewById(R.id.user_points_points_earned_row).setVisibility(View.GONE);
                }

                if (booking.loyaltyPointsRedeemed >= 0) {
                    mPointsSpentText.setText(mSettings.getFormattedPoints(booking.loyaltyPointsRedeemed));
                } else {
                    getView().findViewById(R.id.user_points_points_spent_row).setVisibility(View.GONE);
                }

                if (booking.loyaltyPointsBalance >= 0) {
                    mPointsBalanceText.setText(mSettings.getFormattedPoints(booking.loyaltyPointsBalance));
                } else {
                    getView().findViewById(R.id.user_points_points_balance_row).setVisibility(View.GONE);
                }
            }

            String bookingRef = booking.getBookingReference();

            // An empty reference hides the reference text view, but its label stays visible.
            if (!StringUtils.isEmpty(bookingRef))
            {
                mBookingReferenceText.setText(bookingRef);
                mBookingReferenceText.setVisibility(View.VISIBLE);
            }
            else
            {
                mBookingReferenceText.setVisibility(View.GONE);
            }

            Bundle args = getArguments();
            String sessionId = args != null ? args.getString(SESSION_ID) : null;
            // The end time comes from the booking's first session, chosen with the optional
            // session id from the arguments.
            DateTime endTimeOfSession = SessionUtils.calculateSessionEndTime(SessionUtils.retrieveFirstSession(booking, sessionId));
            String endTimeMessage = "endTimeOfSession: " + endTimeOfSession;

            // The barcode is shown only while it can still be used: the booking must have a
            // barcode, and the session end time must be unknown (null) or still in the future. A
            // session that ended an hour ago gets a hidden image.
            if (!StringUtils.isEmpty(booking.barcode) &&
                    (endTimeOfSession == null || endTimeOfSession.isAfterNow())) {
                // Encodes at a fixed 600 by 600 pixels in the format from settings, the same
                // setting that chose the layout in onCreateView.
                CreateBarcodeParams params = new CreateBarcodeParams(booking.barcode, mSettings.getBookingBarcodeFormat(), 600, 600);
                // Cancels an earlier task so that a slow result from an older run cannot overwrite
                // the new image.
                if (mBarcodeAsyncTask != null) mBarcodeAsyncTask.cancel(true);
                mBarcodeAsyncTask = new CreateBarcodeImageTask().execute(params);
                // Tapping the image opens a dialog that shows the barcode for the same booking id.
                mBarcodeImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BookingBarcodeDialog.showBarcode(getFragmentManager(), vistaBookingId);
                    }
                });
            } else {
                mBarcodeImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // CODE_39 and any format other than QR_CODE use the Code 39 layout, and QR_CODE uses its
        // own layout.
        switch (mSettings.getBookingBarcodeFormat()) {
            case CODE_39:
                rootView = inflater.inflate(R.layout.fragment_booking_details_barcode_code39, container, false);
                break;
            case QR_CODE:
                rootView = inflater.inflate(R.layout.fragment_booking_details_barcode_qr, container, false);
                break;
            default:
                rootView = inflater.inflate(R.layout.fragment_booking_details_barcode_code39, container, false);
                break;
        }

        mBarcodeImage = (ImageView) rootView.findViewById(R.id.barcode_image);
        mBookingReferenceLabel = (TextView) rootView.findViewById(R.id.barcode_reference_label);
        // The label text includes the booking identifier wording taken from settings.
        mBookingReferenceLabel.setText(getActivity().getString(R.string.order_ref, mSettings.getBookingIdentifier()));
        mBookingReferenceText = (TextView) rootView.findViewById(R.id.barcode_reference);
        mPointsEarnedText = (TextView) rootView.findViewById(R.id.user_points_points_earned);
        mPointsSpentText = (TextView) rootView.findViewById(R.id.user_points_points_spent);
        mPointsBalanceText = (TextView) rootView.findViewById(R.id.user_points_points_balance);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is cancelled, so onPostExecute does not touch views after the
        // fragment has gone.
        if (mBarcodeAsyncTask != null && mBarcodeAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mBarcodeAsyncTask.cancel(true);
            mBarcodeAsyncTask = null;
        }
    }

    /**
     * Runs setupViews again, so the points formatting and the barcode are rebuilt with the updated
     * settings.
     */
    @Subscribe
    public void onSettingsUpdatedEvent(SettingsUpdatedEvent event) {
        setupViews();
    }

    /**
     * Encodes off the main thread and sets the image back on the main thread in onPostExecute.
     */
    class CreateBarcodeImageTask extends AsyncTask<CreateBarcodeParams, Void, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(CreateBarcodeParams... params)
        {
            // Only the first parameter is used; setupViews always passes exactly one.
            CreateBarcodeParams parameters = params[0];
            return BarcodeBitmapEncoder.encodeBarcodeBitmap(parameters.barcode, parameters.barcodeFormat, parameters.width,
                    parameters.height);
        }

        @Override
        protected void onPostExecute(Bitmap barcodeBitmap)
        {
            // A cancelled task leaves the image as it is, so an outdated bitmap is never shown.
            if (!isCancelled())
            {
                // The image cross-fades from plain white to the barcode over the platform's short
                // animation time, so it does not pop in abruptly.
                Drawable[] barcodeImageDrawables = new Drawable[2];
                barcodeImageDrawables[0] = new ColorDrawable(getResources().getColor(android.R.color.white));
                barcodeImageDrawables[1] = new BitmapDrawable(getResources(), barcodeBitmap);
                TransitionDrawable bitmapFadeIn = new TransitionDrawable(barcodeImageDrawables);
                bitmapFadeIn.setCrossFadeEnabled(true);
                bitmapFadeIn.startTransition(getResources()
                        .getInteger(android.R.integer.config_shortAnimTime));
                mBarcodeImage.setImageDrawable(bitmapFadeIn);
            }
        }
    }

    /**
     * Holds the inputs to one encoding task: the barcode text, its format and the output size in
     * pixels.
     */
    static final class CreateBarcodeParams
    {
        final String barcode;
        final BarcodeFormat barcodeFormat;
        final int width;
        final int height;

        CreateBarcodeParams(String barcode, BarcodeFormat barcodeFormat, int width, int height)
        {
            this.barcode = barcode;
            this.barcodeFormat = barcodeFormat;
            this.width = width;
            this.height = height;
        }
    }
}
