package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.BarcodeFormat;

import unnamed.BarcodeBitmapEncoder;

/**
 * The membership number as a barcode alone, on white, without the card border of
 * MembershipCardView; the number's text is shown by the screen around it. The barcode is drawn
 * again at the view's size each time the size changes: a QR code square and centred, any other
 * format over the whole content area.
 */
public class SimpleMembershipCardView extends View {

    private final String mMembershipNo;
    private final BarcodeFormat mBarcodeFormat;
    private Bitmap mBarcode;

    public SimpleMembershipCardView(Context context, String membershipNo, BarcodeFormat barcodeFormat) {
        super(context);
        mMembershipNo = membershipNo;
        mBarcodeFormat = barcodeFormat == null ? BarcodeFormat.CODE_39 : barcodeFormat;
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        mBarcode = null;
        if (width > 0 && height > 0) {
            if (mBarcodeFormat == BarcodeFormat.QR_CODE) {
                width = height = Math.min(width, height);
            }
            mBarcode = BarcodeBitmapEncoder.encodeBarcodeBitmap(mMembershipNo, mBarcodeFormat, width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBarcode != null) {
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - mBarcode.getWidth()) / 2;
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mBarcode.getHeight()) / 2;
            canvas.drawBitmap(mBarcode, left, top, null);
        }
    }
}
