/*
 * Caches the views of one cinema row so getView can rebind recycled rows; cinemaName and
 * cinemaFavourite are filled with the same FavouriteView.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.ui.views.FavouriteView;

class CinemaViewHolder
{
	final CinemaListAdapter cinemaListAdapter;
	CinemaViewHolder(CinemaListAdapter cinemaListAdapter)
	{
		this.cinemaListAdapter = cinemaListAdapter;
	}
	
    ImageView cinemaImage;
    FavouriteView cinemaName;
    FavouriteView cinemaFavourite;
    TextView distance;
    TextView cinemaAddress;
    TextView cinemaCity;
    View cinemaPhoneButton;
    TextView cinemaPhoneText;
    View cinemaDirectionsButton;
    View bottomDivider;
}
