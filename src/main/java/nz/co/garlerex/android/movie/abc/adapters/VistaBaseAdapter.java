package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;

import com.google.common.base.Preconditions;

/**
 * Defines a base class for adapters which require an handling of a state-dependent views/controls.
 * Such as the loading state, empty state, populated state, error state etc... Subclasses are
 * responsible for informing this class when the underlying data has changed and handles the
 * responsibility of showing the appropriate state rendering.
 *
 */
public abstract class VistaBaseAdapter extends BaseAdapter {
    private Context mContext;
    private ViewGroup mEmptyViewContainer;
    /**
     * Created lazily on first getDbHelper call.
     */
    private VistaDbHelper mDbHelper;

    public VistaBaseAdapter(Activity context, ViewGroup emptyViewContainer) {
        Preconditions.checkArgument(context != null, "You must supply an Activity context.");
        mContext = context;
        mEmptyViewContainer = emptyViewContainer;
    }

    public VistaBaseAdapter(Context context, ViewGroup emptyViewContainer) {
        Preconditions.checkArgument(context != null, "You must supply an Context context.");
        mContext = context;
        mEmptyViewContainer = emptyViewContainer;
    }

    /**
     * Throws ClassCastException when constructed with a non-Activity Context.
     */
    protected Activity getActivityContext() {
        return (Activity) mContext;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public abstract int getCount();

    protected VistaDbHelper getDbHelper() {
        if (mDbHelper == null) {
            // Obtained with the application context rather than mContext.
            mDbHelper = OpenHelperManager.getHelper(getVistaApplication().getApplicationContext(), VistaDbHelper.class);
        }
        return mDbHelper;
    }

    @Override
    public abstract Object getItem(int position);

    protected VistaApplication getVistaApplication() {
        // Requires the application object to be a VistaApplication.
        return (VistaApplication) getContext().getApplicationContext();
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers are notified first; then the empty container is shown when isEmpty() is true,
        // i.e. getCount() is 0, and hidden otherwise.
        super.notifyDataSetChanged();

        // Without a container only the observer notification happens.
        if (mEmptyViewContainer != null) {
            if (isEmpty()) {
                mEmptyViewContainer.setVisibility(View.VISIBLE);
            } else {
                mEmptyViewContainer.setVisibility(View.GONE);
            }
        }
    }

    public abstract void populateAdapterFromDataProvider();

    /**
     * Shows an error state with a local or remote resource string.
     * @param messageId     Message resource id.
     */
    protected void setEmptyText(int messageId) {
        // The root of list_item_state_empty must be a TextView for this cast.
        View e = setEmptyView(R.layout.list_item_state_empty);
        if (e != null) {
            ((TextView)e).setText(messageId);
        }
    }

    /**
     * Shows an error state with a text message.
     * @param message String.
     */
    protected void setEmptyText(String message) {
        View e = setEmptyView(R.layout.list_item_state_empty);
        if (e != null) {
            ((TextView)e).setText(message);
        }
    }

    /**
     * Removes all existing views and attempts to inflate the passed in resource id, returns the
     * inflated view.
     *
     * @param layoutId      The layout resource id.
     * @return              The inflated layout, {@value null} if {@link #mEmptyViewContainer} or
     *                      {@link #getContext()} is null.
     */
    protected View setEmptyView(int layoutId) {
        // Returns null and changes nothing when there is no container or context.
        View layoutView = null;
        if (getContext() != null && mEmptyViewContainer != null) {
            // Inflated against the container without attaching, then added by hand as its only
            // child, so one state view shows at a time.
            layoutView = LayoutInflater.from(getContext())
                    .inflate(layoutId, mEmptyViewContainer, false);
            mEmptyViewContainer.removeAllViews();
            // These WRAP_CONTENT parameters replace the ones from the inflated layout.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mEmptyViewContainer.addView(layoutView, 0, lp);
        }

        return layoutView;
    }

    /**
     * Shows the check network empty state.
     * @param listener  Listen for when the item is clicked.
     */
    protected void showCheckNetworkEmptyMessage(View.OnClickListener listener) {
        showRetryableEmptyMessage(R.string.movie_listing_state_check_network, listener);
    }

    /**
     * Shows a loading view.
     * @param messageId Message id.
     */
    protected void showLoadingView(int messageId) {
        // The loading layout must contain loadingText; its lookup is not null-checked.
        View loadingView = setEmptyView(R.layout.list_item_state_loading);
        if (loadingView != null) {
            ((TextView)loadingView.findViewById(R.id.loadingText)).setText(messageId);
        }
    }

    /**
     * Shows/hides the "Tap to retry" state.
     *
     * @param messageId     Message
     */
    protected void showRetryableEmptyMessage(int messageId, View.OnClickListener listener) {
        // A null listener hides the retry button instead of leaving a stale one active.
        View emptyView = setEmptyView(R.layout.list_item_state_error);
        if (emptyView != null) {
            TextView errorMsgLabel = (TextView)emptyView.findViewById(R.id.errorMsg);
            if (errorMsgLabel != null) {
                errorMsgLabel.setText(messageId);
            }
            Button retryTapBtn = (Button)emptyView.findViewById(R.id.retryBtn);
            if (retryTapBtn != null) {
                if (listener == null) {
                    retryTapBtn.setVisibility(View.GONE);
                } else {
                    retryTapBtn.setVisibility(View.VISIBLE);
                    retryTapBtn.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Show server error empty state.
     *
     * @param listener  Listen for when the item is clicked.
     */
    protected void showServerErrorEmptyMessage(View.OnClickListener listener) {
        // Shows the same message string as showCheckNetworkEmptyMessage.
        showRetryableEmptyMessage(R.string.movie_listing_state_check_network, listener);
    }
}
