/*
 * Shows a heart icon beside a label, inflated from the favourite layout, and tracks whether the
 * item is a favourite. setFavourite stores the flag and swaps the heart drawable to match. Icon
 * taps reach the caller's listener with this whole view as the source.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;

public class FavouriteView extends LinearLayout {

    /**
     * Defaults to false, but the heart shows whatever drawable the layout supplies until
     * setFavourite is called.
     */
    private boolean mIsFavourite = false;

    public FavouriteView(Context context) {
        super(context);
        setupViews(context);
    }

    public FavouriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    public FavouriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context, attrs);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.favourite, this, true);
    }

    private void setupViews(Context context, AttributeSet attrs) {
        setupViews(context);

        // Reads the raw android:text value from the XML attributes, without resolving it through
        // styles or themes; it is null when the attribute is absent.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        setText(text);
    }

    public boolean isFavourite() {
        return mIsFavourite;
    }

    public void setFavourite(boolean favourite) {
        mIsFavourite = favourite;
        if (mIsFavourite) {
            ((ImageView) findViewById(R.id.heartIcon)).setImageDrawable(getResources().getDrawable(R.drawable.icon_heart_red));
        } else {
            ((ImageView) findViewById(R.id.heartIcon)).setImageDrawable(getResources().getDrawable(R.drawable.icon_heart_empty));
        }
    }

    /**
     * Wraps the listener so it receives this FavouriteView rather than the ImageView; passing null
     * removes the heart's listener.
     */
    public void setOnIconClickListener(final OnClickListener listener) {
        ImageView heart = (ImageView) findViewById(R.id.heartIcon);

        if (listener != null) {
            heart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(FavouriteView.this);
                }
            });
        } else {
            heart.setOnClickListener(null);
        }
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.textArea)).setText(text);
    }
}
