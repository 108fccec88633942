/*
 * Draws a membership card from three things: a border bitmap scaled to the view's width, a barcode
 * for the number encoded once in the constructor, and white centred text. onMeasure sets the
 * height from the width, and onDraw scales the canvas so all drawing uses the border bitmap's own
 * pixel coordinates. A QR code sits at the left with two text lines beside it. Every other format
 * is drawn as a CODE_39 barcode centred on a white band.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import nz.co.garlerex.android.movie.abc.R;
import unnamed.BarcodeBitmapEncoder;

public class MembershipCardView extends View {

    private Bitmap mCardBorder;
    private Bitmap mBarcode;
    private Paint mPaint;
    private DisplayMetrics mMetrics;
    /**
     * Height-to-width ratio of the content area; a content width of 1000 px gives a height of 456
     * px after truncation.
     */
    private static final double RATIO = 0.45666666666666667;
    private String mMembershipNo;

    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    private boolean mPaddingSet = false;
    BarcodeFormat mBarcodeFormat; 

    public MembershipCardView(Context context, String membershipNo, BarcodeFormat barcodeFormat) {
        super(context);
        this.mBarcodeFormat = barcodeFormat;
        mMetrics = getContext().getResources().getDisplayMetrics();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(dipToPx(26));
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setStyle(Style.FILL);

        mCardBorder = BitmapFactory.decodeResource(getResources(), R.drawable.membership_card_border);

        // A QR code is encoded as a square as tall as the border bitmap. Every other format,
        // including the default branch, is encoded as CODE_39 at 506 by 133 dp, while
        // mBarcodeFormat keeps the format passed in.
        switch(barcodeFormat) {
        case QR_CODE:
            mBarcode = BarcodeBitmapEncoder.encodeBarcodeBitmap(membershipNo, BarcodeFormat.QR_CODE, mCardBorder.getHeight(),
                    mCardBorder.getHeight());
            break;
        case CODE_39:
            mBarcode = BarcodeBitmapEncoder.encodeBarcodeBitmap(membershipNo, BarcodeFormat.CODE_39, dipToPx(506),
                    dipToPx(133));
            break;
        default:
            mBarcode = BarcodeBitmapEncoder.encodeBarcodeBitmap(membershipNo, BarcodeFormat.CODE_39, dipToPx(506),
                    dipToPx(133));
            
            break;
        }
        
        mMembershipNo = membershipNo;
    }

    private int dipToPx(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mMetrics);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scale from border bitmap to content width: a 1000 px width with 20 px padding on each
        // side and a 1200 px border gives 0.8. The dp offsets below are drawn on the scaled
        // canvas, so on screen they are multiplied by this factor.
        float factor = (getMeasuredWidth() - (mPaddingLeft + mPaddingRight)) / (float) (mCardBorder.getWidth());
        canvas.translate(mPaddingLeft, mPaddingTop);
        canvas.scale(factor, factor);
        canvas.drawBitmap(mCardBorder, 0, 0, mPaint);
        
        if(mBarcodeFormat == BarcodeFormat.QR_CODE) {
            canvas.drawBitmap(mBarcode, 0, 0, mPaint);

            // Text is centred on this x, halfway between the QR code's right edge and the card's
            // right edge: a 300 px code on a 1200 px border gives 750.
            int xPos = (mBarcode.getWidth() + mCardBorder.getWidth()) / 2;
            
            Resources resources = getContext().getResources();
    
            canvas.drawText(resources.getString(R.string.membership_no) , xPos, mCardBorder.getHeight() - dipToPx(50), mPaint);
            canvas.drawText(mMembershipNo, xPos, mCardBorder.getHeight() - dipToPx(20), mPaint);
        } else {
            // bottomRegionHeight is 55% of the height, and the white rectangle spans it, centred
            // vertically. For a 400 px border it is 220 px tall, from y 90 to 310, and the text
            // baseline below falls at 220 + 3 * 180 / 4 = 355.
            int bottomRegionHeight = (int) (mCardBorder.getHeight() * 0.55);
            int barcodeRegionWidth = (int) (mCardBorder.getWidth() * 0.95);
            int barcodeRegionLeft = (mCardBorder.getWidth() - barcodeRegionWidth) / 2;
            int barcodeRegionTop = (mCardBorder.getHeight() - bottomRegionHeight) / 2;
            int barcodeRegionBottom = mCardBorder.getHeight() - barcodeRegionTop;
            
            
            canvas.drawRect(barcodeRegionLeft, barcodeRegionTop, mCardBorder.getWidth() - barcodeRegionLeft,
                    barcodeRegionBottom, mPaint);
            canvas.drawBitmap(mBarcode, (mCardBorder.getWidth() - mBarcode.getWidth()) / 2,
                    (mCardBorder.getHeight() - mBarcode.getHeight()) / 2, mPaint);
    
            Resources resources = getContext().getResources();
            canvas.drawText(resources.getString(R.string.membership_no) + " " + mMembershipNo, dipToPx(393), bottomRegionHeight + 3 * (mCardBorder.getHeight() - bottomRegionHeight) / 4, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mPaddingSet) {
            mPaddingLeft = getPaddingLeft();
            mPaddingRight = getPaddingRight();
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
        }

        int intrinsicWidth = getMeasuredWidth() - (mPaddingLeft + mPaddingRight);
        // The height ignores heightMeasureSpec; it is the content width times RATIO plus the
        // vertical padding.
        int intrinsicHeight = (int) (intrinsicWidth * RATIO);
        setMeasuredDimension(intrinsicWidth + mPaddingLeft + mPaddingRight, intrinsicHeight + mPaddingTop + mPaddingBottom);
    }
}
