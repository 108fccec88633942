/*
 * Replaces the NetworkImageView's instant image swap with a 250 ms cross-fade from the default
 * image, or from transparent, to every bitmap set through setImageBitmap.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_TIME_MS = 250;
    
    /**
     * Zero means no default image was set; kept so that setImageBitmap can use the same drawable
     * as the first layer of the fade.
     */
    private int mDefaultImageId = 0;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
        super.setDefaultImageResId(defaultImage);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        
        Drawable[] layers = new Drawable[2];
        
        if(mDefaultImageId != 0) {
            layers[0] = getResources().getDrawable(mDefaultImageId);
        } else {
            layers[0] = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        }
        
        layers[1] = new BitmapDrawable(getContext().getResources(), bitmap);
        // With cross-fade enabled, the first layer fades out while the bitmap fades in, instead of
        // the bitmap only being drawn over it.
        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        
        setImageDrawable(transitionDrawable);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(FADE_IN_TIME_MS);
    }
}
