package nz.co.garlerex.android.movie.abc.ui.elements;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that sizes its free side to the loaded image's aspect ratio, e.g. an attribute
 * icon of fixed height gets the width its image needs.
 */
public class AutoSizeNetworkImageView extends NetworkImageView {

    public AutoSizeNetworkImageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }
}
