/*
 * Generic list fragment base that maps list rows to items of type T and passes clicks and long
 * clicks to listeners. Both click paths subtract the header count from the position and skip
 * header rows, then hand getItem's result to the listener. setListAdapter keeps exactly the
 * current adapter registered on the event bus and fills a VistaBaseAdapter from the data provider.
 * The fragment itself is on the bus from onActivityCreated to onDestroyView. onCreateView inflates
 * getListLayout(), captures the empty-view container and applies the orientation from
 * RotationManager, which is injected in onCreate.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.VistaBaseAdapter;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

import com.google.common.base.Predicate;

public abstract class VistaListFragment<T> extends ListFragment
{
	public interface OnListItemClickListener<T>
	{
		public void onListItemClick( T item );
	}

	public interface OnListItemLongClickListener<T>
	{
		public void onListItemLongClick( T item );
	}

	/**
	 * When null, clicks are handled only by ListFragment.
	 */
	private OnListItemClickListener<T> mClickListener;
	/**
	 * Tracked so the adapter can be taken off the bus when it is replaced or the fragment
	 * detaches.
	 */
	private ListAdapter mAdapter;
	private ViewGroup mEmptyViewContainer;

	/**
	 * Filled by injectMembers in onCreate, which runs before onCreateView uses it.
	 */
	@Inject
	private RotationManager mRotationManager;

	OnListItemLongClickListener<T> mLongClickListener;

	private void registerAdapterWithEventBus()
	{
		if( mAdapter != null )
		{
			VistaEventBus.INSTANCE.getBus().register(mAdapter);
		}
	}

	private void unregisterAdapterFromEventBus()
	{
		if( mAdapter != null )
		{
			VistaEventBus.INSTANCE.getBus().unregister(mAdapter);
		}
	}

	/**
	 * Subclasses override this to describe the root layout. The default null sets no description.
	 */
	protected String getContentDescription()
	{
		return null;
	}

	/**
	 * Returns the container of the empty list view
	 */
	public ViewGroup getEmptyViewContainer()
	{
		return mEmptyViewContainer;
	}

	/**
	 * position is already adjusted for headers, so 0 is the first data row.
	 */
	protected abstract T getItem( int position );

	/**
	 * An overriding layout without fragment_list_empty_view_container leaves getEmptyViewContainer
	 * returning null.
	 */
	protected int getListLayout()
	{
		return R.layout.fragment_list;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);

		// Sign up for events
		VistaEventBus.INSTANCE.getBus().register(this);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
			{
				boolean result = false;

				if( mLongClickListener != null )
				{
					// With one header, position 1 maps to item 0. Position 0 is the header and is
					// skipped.
					int actualPosition = position - getListView().getHeaderViewsCount();

					if( actualPosition >= 0 )
					{
						mLongClickListener.onListItemLongClick(getItem(actualPosition));
					}
					// Returns true whenever a listener is set, even for a header row, so the long
					// click is consumed.
					result = true;
				}

				return result;
			}
		});
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		Injection.getInjector().injectMembers(this);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		final View layout = inflater.inflate(getListLayout(), container, false);
		mEmptyViewContainer = (ViewGroup) layout.findViewById(R.id.fragment_list_empty_view_container);

		// Runs on every view creation, so the orientation setting is applied again after
		// recreation.
		mRotationManager.setRequestedOrientationFromSettings(getActivity());

		// Set the content description
		layout.setContentDescription(getContentDescription());

		return layout;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Clear our signup
		VistaEventBus.INSTANCE.getBus().unregister(this);
	}

	@Override
	public void onDetach()
	{
		super.onDestroyView();

		// The adapter leaves the bus but mAdapter is kept.
		unregisterAdapterFromEventBus();
	}

	@Override
	public void onListItemClick( ListView listView, View v, int position, long id )
	{
		super.onListItemClick(listView, v, position, id);

		if( mClickListener != null )
		{
			int actualPosition = position - listView.getHeaderViewsCount();

			if( actualPosition >= 0 )
			{
				mClickListener.onListItemClick(getItem(actualPosition));
			}
		}
	}

	/**
	 * Sets the empty view container
	 * 
	 * @param viewGroup the container of the empty list view
	 */
	protected void setEmptyViewContainer( ViewGroup viewGroup )
	{
		mEmptyViewContainer = viewGroup;
	}

	public abstract void setFilters( List<Predicate<T>> filters );

	@Override
	public void setListAdapter( ListAdapter adapter )
	{
		// The old adapter is unregistered before the field is replaced, so only the newest adapter
		// receives events. Passing the same adapter again re-registers it and fills it again.
		super.setListAdapter(adapter);
		unregisterAdapterFromEventBus();

		mAdapter = adapter;

		if( mAdapter != null )
		{
			registerAdapterWithEventBus();

			if( mAdapter instanceof VistaBaseAdapter )
			{
				((VistaBaseAdapter) mAdapter).populateAdapterFromDataProvider();
			}
		}
	}

	public void setOnListItemClickListener( OnListItemClickListener<T> listener )
	{
		mClickListener = listener;
	}

	public void setOnListItemLongClickListener( OnListItemLongClickListener<T> listener )
	{
		mLongClickListener = listener;
	}

	public View headerView = null;
	public View footerView = null;
}
