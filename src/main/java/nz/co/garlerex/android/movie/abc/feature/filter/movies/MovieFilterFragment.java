/*
 * Shows a single-choice list of film sort orders under a "sort by" header and passes the user's
 * pick to the presenter. The presenter is injected in onCreate, and onCreateView registers this
 * fragment as the presenter's view before building the adapter, because each row asks the
 * presenter for its label and the presenter resolves labels by calling back into
 * getStringResource. The checked row follows the presenter's current sort order. A click reaches
 * the presenter only when it picks an order different from the current one.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.movies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

public class MovieFilterFragment extends Fragment implements AdapterView.OnItemClickListener, MovieFilterView
{
    @Inject
    MovieFilterPresenter mSortFilmsPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateView, because that method uses the presenter
        // straight away.
        Injection.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view has to be set before the adapter runs, since determineDisplayTextForSortType
        // calls back into this fragment's getStringResource.
        mSortFilmsPresenter.setView(this);

        // Create the main ListView that will contain header and list items.
        ListView listView = (ListView) inflater.inflate(R.layout.layout_generic_listview, container, false);

        // Inflate the header and add the sort by text to it
        View headerView = inflater.inflate(R.layout.list_item_header, listView, false);
        TextView title = (TextView) headerView.findViewById(R.id.titleTextView);
        title.setText(R.string.sort_by);
        // Passing false for isSelectable keeps the header from being clicked or checked, so clicks
        // reach onItemClick only from sort rows.
        listView.addHeaderView(headerView, null, false);


        // Populate main ListView with items
        ArrayAdapter<FilmSortOrder> adapter = new ArrayAdapter<FilmSortOrder>(getActivity(), R.layout.list_item_sort, R.id.textView, mSortFilmsPresenter.getSupportedFilmSortTypes())
        {
            // Rows are inflated from list_item_sort only when there is no recycled view. Each call
            // sets the label and checks the row whose order matches the presenter's current one.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null)
                {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.list_item_sort, parent, false);
                }

                CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.textView);
                FilmSortOrder order = getItem(position);
                textView.setText(mSortFilmsPresenter.determineDisplayTextForSortType(order));
                // Identity comparison is enough for enum constants. The header sits at list
                // position 0, so adapter position p is list position p + 1. For example, ALPHA_Z_A
                // at adapter position 1 checks list item 2.
                if (mSortFilmsPresenter.getSortOrder() == order)
                {
                    // header view of ListView is counted as item, so offset position.
                    ((ListView) parent).setItemChecked(position + 1, true);
                }

                return convertView;
            }
        };

        // In single choice mode, setItemChecked clears the previous check, so only one sort order
        // shows as selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Once a header is added, the ListView wraps the ArrayAdapter in a HeaderViewListAdapter.
        // Its getItem takes the list position including the header, so position 1 maps to the
        // first sort order with no manual offset.
        FilmSortOrder sortOrder = (FilmSortOrder) ((HeaderViewListAdapter) parent.getAdapter()).getItem(position);
        // Clicking the order that is already current does nothing, so no setting is written and no
        // event is posted.
        if (mSortFilmsPresenter.getSortOrder() != sortOrder)
        {
            mSortFilmsPresenter.setSortOrder(sortOrder);
        }
    }

    // MovieFilterView
    @Override
    public String getStringResource(int stringResId)
    {
        // Lets the presenter resolve labels without holding a Context.
        return getString(stringResId);
    }
}
