/*
 * Binds the three views that CinemaInfoActivity displays to its fields, and clears them again.
 * inject looks up each id in the source through the finder, which fails with the given field
 * description if the view is absent, then casts the view to the field's type; reset nulls the same
 * three fields.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import nz.co.garlerex.android.movie.abc.R;

public class CinemaInfoActivity$$ViewInjector<T extends CinemaInfoActivity> 
    implements ButterKnife.Injector<T> 
{
    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cinema_detail_parking_info_text, "field 'mParkingInfoText'");
        target.mParkingInfoText = finder.castView(view, R.id.cinema_detail_parking_info_text, "field 'mParkingInfoText'");
        view = finder.findRequiredView(source, R.id.cinema_detail_description, "field 'mCinemaDescription'");
        target.mCinemaDescription = finder.castView(view, R.id.cinema_detail_description, "field 'mCinemaDescription'");
        view = finder.findRequiredView(source, R.id.cinema_detail_map, "field 'mMapImageView'");
        target.mMapImageView = finder.castView(view, R.id.cinema_detail_map, "field 'mMapImageView'");
    }

    @Override 
    public void reset(T target) {
        // After reset, the fields stay null until inject runs again, so nothing in the activity
        // may touch them in between.
        target.mParkingInfoText = null;
        target.mCinemaDescription = null;
        target.mMapImageView = null;
    }
}
