/*
 * Supplies the base message chooser with the layout, title and date view ids of the loading
 * chooser screen. It has no response text to give, so getResponseText returns null.
 */
package nz.co.garlerex.android.movie.abc.feature.loyaltymessage;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.chooser.BaseMessageChooserFragment;

public class LoadingLoyaltyMessageChooserFragment extends BaseMessageChooserFragment {
    public static final String TAG = "LoadingLoyaltyMessageChooserFragment";

    @Override
    protected int getLayoutDateId() {
        return R.id.text_message_chooser_date;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loyalty_message_loading_chooser;
    }

    @Override
    protected int getLayoutTitleId() {
        return R.id.text_message_chooser_title;
    }

    @Override
    protected String getResponseText() {
        return null;
    }

}
