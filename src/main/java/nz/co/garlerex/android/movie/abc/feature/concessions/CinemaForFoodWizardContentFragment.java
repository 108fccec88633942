/*
 * Cinema picker shown before the food wizard. It is titled with the concession header, offers only
 * the region filter, and opens the food wizard once a cinema is picked.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.CinemaContentFragment;

public class CinemaForFoodWizardContentFragment extends CinemaContentFragment {

    @Override
    public int getToolbarTitle() {
        return R.string.concession_cinema_header;
    }

    @Override
    protected FilterPageType getFilterPagesAvailable() {
        return FilterPageType.RegionOnly;
    }

    @Override
    protected void onCinemaSelected(Cinema currentCinema) {

        // The chosen cinema is not used here; the food wizard opens the same way whichever cinema
        // was selected.
        mApplicationController.showFoodWizard();
    }

}
