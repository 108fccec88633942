/*
 * Lists cinemas in favourite and other sections, each row showing an image, a name with a
 * favourite toggle, an optional distance, an address, and phone and directions buttons.
 * populateAdapterFromDataProvider reads cinemas from the data provider and sorts favourites first,
 * then by name, re-sorting by distance when the filter asks for it. It then hands the list to the
 * base adapter with this object as the Callable, whose call picks each cinema's header. Toggling a
 * favourite updates user settings and repopulates. Cinema, session and settings events trigger
 * reloads, loading or error views, or a rebind.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.co.garlerex.android.movie.abc.ExternalIntentLauncher;
import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.comparators.CinemaDistanceComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.interfaces.Callable;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterState;
import nz.co.garlerex.android.movie.abc.models.ListHeader;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCinemasNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.ui.views.FavouriteView;

import unnamed.StringUtils;
import com.squareup.otto.Subscribe;

public class CinemaListAdapter extends VistaAdapter<Cinema> implements Callable<Cinema, ListHeader>
{
	/**
	 * Builds each cinema's image URL from the image view's layout params.
	 */
	final CdnPathFormatter mImagePathFormatter;
    /**
     * Decides whether rows show a distance and whether the list is re-sorted by distance;
     * setFilterState replaces it.
     */
    private FilterState mFilterState;
	private final UserSettings mUserSettings;
	private final Activity mActivityContext;

	@Inject
	private ErrorPresenter mErrorPresenter;
	@Inject
	private LocationService mLocationService;
	@Inject
	private LocationSettings mLocationSettings;

	private ListHeader mFavouritesHeader;
	private ListHeader mCinemasHeader;
	private boolean mHaveAnyFavouriteCinemas;

	public CinemaListAdapter(Activity activityContext, ViewGroup parent, UserSettings userSettings, FilterState filterState)
	{
        super(activityContext, parent);
		mActivityContext = activityContext;
		mUserSettings = userSettings;
        mFilterState = filterState;
        mImagePathFormatter = new CdnPathFormatter();
		// Both headers are created once; getView compares items against mCinemasHeader by
		// identity, so call must return these same instances.
		mFavouritesHeader = new ListHeader(getActivityContext().getResources().getString(R.string.adapter_cinemalist_favourite_cinemas_header), 1);
		mCinemasHeader = new ListHeader(getActivityContext().getResources().getString(R.string.adapter_cinemalist_cinemas_header), 2);

		Injection.getInjector().injectMembers(this);
    }

	/**
	 * Stops at the first cinema found in the favourites set; an empty list leaves the flag false.
	 */
	private void checkForAnyFavouriteCinemas(List<Cinema> cinemas) 
	{
		mHaveAnyFavouriteCinemas = false;			
		
		for (Cinema cinema : cinemas)
			if (isFavourite(cinema))
			{
				mHaveAnyFavouriteCinemas = true;
				break;
			}
	}

	/**
	 * The tag is the cinema id set in getView. A click flips its membership in user settings and
	 * repopulates, which moves the cinema to the other section; untagged views are ignored.
	 */
	final void handleFavouriteClick(View view)
	{
		FavouriteView favView = (FavouriteView) view;

		if (view.getTag() != null)
		{
			String uid = (String) view.getTag();

			if (favView.isFavourite())
				mUserSettings.removeFavorite(uid);
			else
				mUserSettings.addFavorite(uid);

			populateAdapterFromDataProvider();
		}
	}	
    
	/**
	 * The phone and directions buttons carry the row position as their tag, which turns back into
	 * the cinema here; if launchNavigation returns false, an error is shown.
	 */
	final void handleViewClick(View view) 
    {
    	final int viewID = view.getId(); 
    	
    	if (view.getTag() != null)
    	{
    		Cinema cinema = getItem((Integer) view.getTag());
    		
        	switch (viewID)
        	{
        	case R.id.component_cinema_phone:
        		ExternalIntentLauncher.launchDialler(getActivityContext(), cinema);
        		break;
        		
        	case R.id.component_cinema_directions:
        		if (!ExternalIntentLauncher.launchNavigation(getActivityContext(), cinema))
        			mErrorPresenter.showError(getActivityContext(), R.string.cinema_noLatLng); 
        		break;
        		
        	}
    	}    	
    }

	private boolean haveAnyFavouriteCinemas()
	{
		return mHaveAnyFavouriteCinemas;
	}

	/**
	 * Favourite status is matched by cinema id against the user's favourite set.
	 */
	final boolean isFavourite(Cinema cinema)
	{
		return (mUserSettings.getFavouriteCinemas().contains(cinema.getId()));
	}

	@Override
	public ListHeader call(Cinema cinema)
	{
		return isFavourite(cinema) ? mFavouritesHeader : mCinemasHeader;
	}

	@Override
	public long getItemId(int i)
	{
		return 0;
	}

	@Override
	public int getItemViewType(int position)
	{
        // Type 0 is a header row and 1 a cinema row, matching the two types declared in
        // getViewTypeCount, so the list recycles views only between rows of the same kind.
        return (getObject(position) instanceof ListHeader) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        Object item = getObject(position);
        if (item == null)
        {
        	convertView = null;
        }
        else if (item instanceof ListHeader)
        {
			if ((item == mCinemasHeader) && !haveAnyFavouriteCinemas())
			{
				// If there are no favourite cinemas, hide our "All cinemas" header to avoid confusing
				// the user
				convertView = getZeroSizeView();
			}
			else
			{
				convertView = getHeaderView((ListHeader) item, position, convertView, parent);
			}
        }
        else
        {
        	Cinema cinema = (Cinema) item;
        	CinemaViewHolder holder;
            
        	// A view is reused only if its tag is a CinemaViewHolder; a header or zero-size view
        	// offered here is replaced by a freshly inflated one.
        	if (convertView == null || !(convertView.getTag() instanceof CinemaViewHolder))
            {
            	LayoutInflater layoutInflater = (LayoutInflater) getActivityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.component_cinema_view, parent, false);
                holder = new CinemaViewHolder(this);
                holder.cinemaImage = (ImageView)convertView.findViewById(R.id.component_cinema_image);
                holder.cinemaName = (FavouriteView)convertView.findViewById(R.id.component_cinema_name);
                // The name and the favourite toggle are the same FavouriteView, reached through
                // two fields.
                holder.cinemaFavourite = holder.cinemaName;
                holder.distance = (TextView)convertView.findViewById(R.id.component_cinema_distance);
                holder.cinemaAddress = (TextView)convertView.findViewById(R.id.component_cinema_address);
                holder.cinemaCity = (TextView)convertView.findViewById(R.id.component_cinema_city);
                holder.cinemaPhoneButton = convertView.findViewById(R.id.component_cinema_phone);
                holder.cinemaPhoneText = (TextView)convertView.findViewById(R.id.component_cinema_phone_text);            	
                holder.cinemaDirectionsButton = convertView.findViewById(R.id.component_cinema_directions);
                holder.bottomDivider = convertView.findViewById(R.id.bottomDivider);
                convertView.setTag(holder);
            }
            else
            {
            	holder = (CinemaViewHolder)convertView.getTag();
            }
        	
        	String imageUrl = mImagePathFormatter.getUrlForCinemaImage(cinema, holder.cinemaImage.getLayoutParams());       	
        	holder.cinemaImage.setTag(position);
        	Picasso.with(mActivityContext)
        		.load(imageUrl)
        		.placeholder(R.drawable.kiosk_57_cinema_splash)
                .error(R.drawable.kiosk_57_cinema_splash)
        		.into(holder.cinemaImage);

        	holder.cinemaName.setText(cinema.getName());
            // handleFavouriteClick reads this id tag; a new icon listener is attached on every
            // bind.
            holder.cinemaFavourite.setTag(cinema.getId());
            holder.cinemaFavourite.setOnIconClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    handleFavouriteClick(view);
                }
            });
            		
        	if (isFavourite(cinema))
        		holder.cinemaFavourite.setFavourite(true);
        	else
        		holder.cinemaFavourite.setFavourite(false);
        	
        	holder.cinemaFavourite.refreshDrawableState();
        	
        	// Show the distance only when filtering by distance AND the cinema has a location AND we have a current location
        	if (mFilterState.shouldFilterByDistance() && cinema.hasLocation() && mLocationService.hasLocation())
        	{
        		Location lastLocation = mLocationService.getLastKnownLocation();
        		float distance = lastLocation.distanceTo(cinema.getLocation());
        		// distanceTo returns metres; dividing by 1000 gives kilometres, and kmToDistance
        		// converts them into the user's unit. For example, 2500 m becomes 2.5 before
        		// conversion, and the "#.##" format prints at most two decimals, so 3.0 shows as
        		// 3.
        		distance = mLocationSettings.kmToDistance(distance / 1000);
        		String label = mLocationSettings.getUseMiles() ? getActivityContext().getString(R.string.locations_miles) : getActivityContext().getString(R.string.locations_kilometers);
        		// The unit string's %d placeholder is stripped so that only the unit text follows
        		// the formatted number.
        		label = label.replaceFirst("%d", "");
        		DecimalFormat df = new DecimalFormat("#.##");        		 	
        		holder.distance.setText(String.format("%s%s", df.format(distance), label));
        		holder.distance.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		holder.distance.setVisibility(View.GONE);
        	}
        	
        	holder.cinemaAddress.setText(cinema.getAddress1());
        	holder.cinemaCity.setText(cinema.getCity());
        	
        	// The phone and directions buttons are hidden when the cinema lacks that data; when
        	// shown, their tag is the position that handleViewClick resolves.
        	if (StringUtils.isEmpty(cinema.getPhoneNumber()))
        		holder.cinemaPhoneButton.setVisibility(View.GONE);
        	else
        	{
        		holder.cinemaPhoneButton.setVisibility(View.VISIBLE);
        		holder.cinemaPhoneText.setText(cinema.getPhoneNumber());
        		holder.cinemaPhoneButton.setOnClickListener(mViewClickListener);
        		holder.cinemaPhoneButton.setTag(position);
        	}
        	
        	if (!cinema.hasLocation())
        		holder.cinemaDirectionsButton.setVisibility(View.GONE);
        	else
        	{
        		holder.cinemaDirectionsButton.setVisibility(View.VISIBLE);
        		holder.cinemaDirectionsButton.setOnClickListener(mViewClickListener);
        		holder.cinemaDirectionsButton.setTag(position);
        	}
        	
        	// The divider is hidden when isLastRowInSection reports that the row ends its section.
        	holder.bottomDivider.setVisibility(isLastRowInSection(position) ? View.GONE : View.VISIBLE);        	        	
        }
        
        return convertView;
    }

	@Override
	public int getViewTypeCount()
	{
        return 2;
	}

    @Subscribe
    public void onNewCinemas(GetCinemasNotification taskNotification)
    {
        onNotification(taskNotification);
    }
    
    @Subscribe
    public void onNewSessions(GetSessionsNotification taskNotification)
    {
    	// Sessions trigger a repopulate only when their fetch finishes; every other state is
    	// ignored.
    	TaskSuccessState state = taskNotification.getState().state;
    	
        if (state == TaskSuccessState.Finished)
        {
            populateAdapterFromDataProvider();
        }
    }
    
    protected void onNotification(TaskNotification taskNotification)
    {
        switch (taskNotification.getState().state)
        {
            // The retryable empty message is installed before repopulating, so it is in place if
            // the loaded list turns out empty.
            case Finished:
                showRetryableEmptyMessage(R.string.adapter_cinemalist_empty, retryClickListener);
                populateAdapterFromDataProvider();
                break;

            case Started:
            case Running:
                showLoadingView(R.string.adapter_cinemalist_loading);
                break;
                
            case FailedNetworkError:
                showCheckNetworkEmptyMessage(retryClickListener);
                break;

            case FailedBadData:
            case FailedServerError:
                showServerErrorEmptyMessage(retryClickListener);
                break;
        }
    }
    
	@Subscribe
	public void onSettingsUpdated(SettingsUpdatedEvent taskNotification)
	{
		// This rebinds all the views so the distance labels pick up the new units
		notifyDataSetChanged();
	}

    @Override
    public void populateAdapterFromDataProvider()
    {
        try
        {
            List<Cinema> cinemas = getVistaApplication().getDataProvider().getCinemaData().getData();
			checkForAnyFavouriteCinemas(cinemas);			
			
			// Nulls sort first, then favourites before others, with names ascending inside each
			// group. For example, favourites D and B with others C and A order as B, D, A, C.
			Collections.sort(cinemas, new Comparator<Cinema>()
			{
				public int compare(Cinema first, Cinema second)
				{
					int res = -1;
					
					if (first == null && second == null)
						res = 0;
					else if (first == null)
						res = -1;
					else if (second == null)
						res = 1;
					else if (isFavourite(first))
						res = isFavourite(second) ? first.getName().compareTo(second.getName()) : -1;
					else
						res = isFavourite(second) ? 1 : first.getName().compareTo(second.getName());
					
					return res;						
				}
			});

			// Now re-sort by distance if that option is selected.
			if (mFilterState.shouldFilterByDistance())
			{
				// The distance sort replaces the favourite grouping, and it is skipped when there
				// is no last known location or the list is empty. Collections.sort is stable, so
				// cinemas at equal distance keep their favourite-then-name order.
				Location lastLocation = mLocationService.getLastKnownLocation();

				if (lastLocation != null && !cinemas.isEmpty())
					Collections.sort(cinemas, new CinemaDistanceComparator(lastLocation));
			}

			// This adapter goes in as the Callable that maps each cinema to its header.
			setUnfilteredData(cinemas, this);
			setEmptyText(R.string.adapter_cinemalist_empty);
        }
        catch (NoDataAvailableException ignore)
        {
			// Missing data starts a cinema fetch, whose notifications return through onNewCinemas.
			retrieveNewData();
        }
    }

	private View.OnClickListener mViewClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			handleViewClick(view);
		}
	};

    private View.OnClickListener retryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            retrieveNewData();
        }
    };

    protected void retrieveNewData()
    {
        getVistaApplication().getServiceTaskManager().getCinemas();
    }

    /**
     * Only replaces the filter; rows and order pick it up on the next bind or repopulate.
     */
    public void setFilterState(FilterState filterState)
    {
        this.mFilterState = filterState;
    }
}
