/*
 * Lists concession packages whose entries are themselves item adapters that create and bind their
 * own row views. Each entry reports its type enum ordinal as its view type, and the type count
 * equals the number of enum values. As a result, ListView recycles a row only into an entry of the
 * same type.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters.BaseConcessionPackageListItemAdapter;

public class ConcessionPackageListAdapter
        extends ArrayAdapter<BaseConcessionPackageListItemAdapter>
{

    public ConcessionPackageListAdapter(Context context, List<BaseConcessionPackageListItemAdapter> packageListItemAdapter)
    {
        super(context, 0, packageListItemAdapter);
    }

    @Override
    public int getItemViewType(int position)
    {
        return getItem(position).getType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BaseConcessionPackageListItemAdapter data = getItem(position);
        // A recycled view already matches this entry's type, so it only needs binding, not
        // inflating.
        if (convertView == null)
        {
            convertView = data.newViewInstance(LayoutInflater.from(getContext()), parent);
        }

        data.bindView(convertView, getContext());

        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return BaseConcessionPackageListItemAdapter.Types.values().length;
    }
}
