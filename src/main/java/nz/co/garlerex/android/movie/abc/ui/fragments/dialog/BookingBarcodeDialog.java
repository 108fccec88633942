/*
 * Shows one booking's barcode as an image inside a dialog. showBarcode replaces any dialog already
 * under TAG and passes the booking id through the fragment arguments. onCreate injects the booking
 * service, and onCreateView inflates the layout and keeps the image view. onActivityCreated runs
 * after both, so it can use those two fields: it looks up the booking, puts its reference in the
 * title and draws the barcode.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.models.Booking;

import unnamed.BarcodeBitmapEncoder;
import unnamed.StringUtils;

public class BookingBarcodeDialog extends DialogFragment {
    public static final String TAG = "bookingBarcodeDialogFragment";
    /**
     * Argument key under which newInstance stores the booking id and onActivityCreated reads it
     * back.
     */
    private static final String BOOKING_ID = "bookingId";

    /**
     * Set in onCreateView and filled in onActivityCreated, which runs later.
     */
    private ImageView mBarcodeImage;
    /**
     * Null until onCreate calls injectMembers.
     */
    @Inject
    private BookingService bookingService;

    /**
     * Private, so callers reach it only through showBarcode.
     */
    private static BookingBarcodeDialog newInstance(String bookingId) {
        BookingBarcodeDialog frag = new BookingBarcodeDialog();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Removes any dialog already shown under TAG in the same transaction as the new show, so at
     * most one dialog under that tag is added. The back stack entry lets Back reverse the
     * transaction.
     */
    public static void showBarcode(FragmentManager fm, String bookingId) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        DialogFragment newFragment = newInstance(bookingId);
        newFragment.show(ft, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        String bookingId = getArguments().getString(BOOKING_ID);
        // A null or empty id closes the dialog without looking up a booking.
        if (StringUtils.isEmpty(bookingId)) {
            getDialog().dismiss();
        } else {
            Booking booking = bookingService.getBookingDetailsForId(bookingId);
            getDialog().setTitle(booking.getBookingReference());

            // With no barcode text the image view stays empty and only the title is set. Otherwise
            // the barcode is encoded as a 600 by 600 bitmap, in the format read from the settings.
            if (!StringUtils.isEmpty(booking.barcode)) {
                Bitmap bm = BarcodeBitmapEncoder.encodeBarcodeBitmap(booking.barcode, VistaSettings.INSTANCE.getBookingBarcodeFormat(), 600, 600);
                mBarcodeImage.setImageBitmap(bm);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onActivityCreated, which calls bookingService.
        Injection.getInjector().injectMembers(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_barcode, container, false);

        mBarcodeImage = (ImageView) root.findViewById(R.id.barcodeImage);
        return root;
    }
}
