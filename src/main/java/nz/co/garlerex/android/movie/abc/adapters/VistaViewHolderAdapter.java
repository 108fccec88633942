package nz.co.garlerex.android.movie.abc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defines a view-holder adapter model.
 *
 * @param <TModel> The underlying model of the adapter.
 * @param <THolder> The associated view-holder.
 */
public abstract class VistaViewHolderAdapter<TModel, THolder> extends VistaAdapter<TModel> {

    /**
     * Only a Context constructor, yet getView inflates through getActivityContext, so the context
     * must be an Activity.
     */
    public VistaViewHolderAdapter(Context context, ViewGroup emptyViewContainer) {
        super(context, emptyViewContainer);
    }

    /**
     * Implementation must bind all required views and assign then to the instance fields of an
     * instance of {@link THolder}.
     *
     * @param holder    The instance of {@link THolder}.
     * @param row       The inflated layout resource.
     */
    protected abstract void bindHolderViews(THolder holder, View row);

    /**
     * Returns a new instance of {@link THolder}.
     *
     * @return  A new instance of {@link THolder}.
     */
    protected abstract THolder getNewInstanceOfHolder();

    /**
     * Default layout id.
     *
     * @return  The layout id.
     */
    protected abstract int getRowLayoutId();

    /**
     * Similar to {@link android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)}
     * however this method is marked as final. Subclasses should implement {@link #bindHolderViews(Object, android.view.View)}
     * to bind the views and fields onto the {@code holder}.
     *
     * @param position      The position of the item.
     * @param convertView   The convert view.
     * @param parent        The parent.
     * @return              The row view.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        THolder holder;
        TModel item = getItem(position);
        // A holder is created and bound only for freshly inflated rows. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = getNewInstanceOfHolder();
            // Inflated against the parent without attaching so the row's layout parameters apply.
            convertView = LayoutInflater.from(getActivityContext())
                                        .inflate(getRowLayoutId(), parent, false);
            bindHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            // Assumes every recycled row was created by this method; any other tag type fails
            // where the holder is used.
            holder = (THolder) convertView.getTag();
        }

        // Runs for fresh and recycled rows alike, so it must set every field to avoid showing
        // values from a previous row.
        updateHolderViews(holder, item);

        return convertView;
    }

    /**
     * Updates all required fields with values present within the associated TModel.
     *
     * @param holder    The holder to update.
     * @param model     Existing model instance with model which has been set
     */
    protected abstract void updateHolderViews(THolder holder, TModel model);
}
