/*
 * Fragment that acts as the view for a cinema filter presenter: the presenter pushes state through
 * the setter methods, and user actions are passed back to it. onCreate injects dependencies and
 * attaches the fragment to the presenter. onCreateView binds the views and creates the map of
 * in-range cinema rows, and onResume asks the presenter to push its state. Regions and cinemas are
 * chosen in list activities opened with request codes. Their results come back over the event bus
 * as indices, which are mapped back to models and handed to the presenter.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.ActivityResultEvent;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Provides UI for the user to select which Cinemas they'd like to receive results
 * for.
 */
public class CinemaFilterFragment extends Fragment implements CinemaFilterView {

    /**
     * Request codes tell onActivityResult which list activity an ActivityResultEvent is answering.
     */
    private static final int REGION_SELECTION_REQUEST = 1;
    private static final int CINEMA_SELECTION_REQUEST = 2;

    @Inject
    @SuppressWarnings("unused")
    private UserFilterSettings mUserFilterSettings;

    @Inject
    ApplicationController mApplicationController;

    @Inject
    CinemaFilterPresenter mPresenter;

    @InjectView(R.id.filter_cinemas_header)
    TextView mHeaderText;

    @InjectView(R.id.cinemas_near_me_row)
    View mCinemasNearMeRow;

    @SuppressWarnings("unused")
    @InjectView(R.id.cinemas_near_me_switch)
    Switch mCinemasNearMeSwitch;

    @SuppressWarnings("unused")
    @InjectView(R.id.region_description)
    TextView mRegionDescription;

    @InjectView(R.id.cinemas_row)
    View mCinemasRow;

    @SuppressWarnings("unused")
    @InjectView(R.id.region_and_cinemas_description)
    TextView mCinemasDescription;

    @InjectView(R.id.region_and_cinemas_subsection_container)
    View mRegionAndCinemaRowContainer;

    @SuppressWarnings("unused")
    @InjectView(R.id.radius_row)
    View mRadiusRow;

    @SuppressWarnings("unused")
    @InjectView(R.id.seekBar_radius)
    SeekBar mRadiusSeekBar;

    @SuppressWarnings("unused")
    @InjectView(R.id.radius_description)
    TextView mRadiusText;

    @SuppressWarnings("unused")
    @InjectView(R.id.cinemas_near_you_container)
    ViewGroup mCinemasInRangeContainer;

    @InjectView(R.id.cinemas_near_you_error_message)
    TextView mCinemasListErrorMessage;

    @Inject
    private Bus mBus;

    /**
     * The indices returned by the region picker are positions in this list, so it must be set
     * before the picker opens.
     */
    private List<SiteGroup> mAvailableRegions;
    /**
     * Stays null until the presenter supplies it. While it is null, cinema row clicks and cinema
     * results are ignored.
     */
    private List<Cinema> mCinemasForSelectedRegion;
    /**
     * Zero selects the unlimited title in getSelectCinemasTitle. The value is also passed to the
     * multi-selection list as its limit.
     */
    private int mMaxCinemasSelectable;
    private List<Cinema> mCurrentlySelectedCinemas;
    /**
     * Position of the selected region in mAvailableRegions, used to preselect it in the region
     * picker. indexOf sets it to -1 when the region is not in the list.
     */
    private int mSelectedRegionIndex;
    /**
     * Maps each cinema currently shown in range to its row. It relies on Cinema equality for
     * lookups and exists only between onCreateView and onDestroyView.
     */
    private Map<Cinema, View> mCinemasInRangeViews;

    private boolean mRadiusUnitsAreMiles;
    /**
     * The two error flags share one message view. The list is hidden while either flag is set.
     */
    private boolean mNoCinemasFoundErrorVisible;
    private boolean mLocationServicesErrorVisible;

    @Override
    public String getAllRegionsSiteGroupName() {
        return getString(R.string.filter_cinema_list_all_regions);
    }

    @Override
    public String getSelectYourRegionText() {
        return getString(R.string.filter_cinema_select_your_region);
    }

    @Override
    public void initRadiusSlider(int max, int selectedValue, boolean unitsAreMiles) {

        // The seek bar counts from zero, so user values 1..max are stored as progress 0..max-1.
        // For example, max 50 gives setMax(49).
        mRadiusSeekBar.setMax(max - 1);
        mRadiusUnitsAreMiles = unitsAreMiles;

        // The label updates on every progress change, but the presenter is notified only when the
        // drag ends.
        mRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRadiusText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Once the user has finished selecting a value, notify the presenter.
                int seekBarValue = seekBar.getProgress();
                // Converts back from zero-based progress, so progress 0 means a radius of 1.
                int seekValueInRequestedUnits = seekBarValue + 1;

                mPresenter.onRadiusSliderAdjusted(seekValueInRequestedUnits);
            }
        });

        // A selectedValue of 10 becomes progress 9. The label is refreshed directly because
        // setProgress fires no change callback when the progress is already that value.
        mRadiusSeekBar.setProgress(selectedValue - 1);
        updateRadiusText();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // From here on, ActivityResultEvents posted on the bus reach onActivityResult.
        mBus.register(this);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onActivityResult(ActivityResultEvent event) {
        // A result without data is ignored for both request codes.
        if (event.data == null) {
            return;
        }

        if (event.requestCode == REGION_SELECTION_REQUEST) { //handle result of region selection
            // If the extra is missing, the default of 0 selects the first region.
            int selectionIndex = event.data.getIntExtra(
                    "nz.co.garlerex.android.movie.abc.feature.filter.cinemas.SelectionListActivity.KEY_SINGLE_SELECTED_INDEX", 0);
            mPresenter.onRegionSelected(mAvailableRegions.get(selectionIndex));

        } else if (event.requestCode == CINEMA_SELECTION_REQUEST && mCinemasForSelectedRegion != null) { //handle result of cinema multi selection
            // show selected cinemas using the index which has been returned by the
            // activity and matched the items from mCinemasForSelectedRegion list
            int[] selectedItems = event.data.getIntArrayExtra(
                    "nz.co.garlerex.android.movie.abc.feature.filter.cinemas.SelectionListActivity.KEY_SINGLE_SELECTED_INDEX");
            // Each returned index is a position in mCinemasForSelectedRegion, in the same order
            // that onCinemasRowClicked sent the names. For example, [0, 2] selects the first and
            // third cinemas.
            List<Cinema> selectedCinemas = new ArrayList<>(selectedItems.length);
            for (int index : selectedItems) {
                // put current selection into list of selections
                selectedCinemas.add(mCinemasForSelectedRegion.get(index));
            }

            // notify the presenter of the newly selected cinemas
            mPresenter.onCinemasSelected(selectedCinemas);
        }
    }

    @OnClick(R.id.cinemas_near_me_row)
    public void onCinemasNearMeRowClicked() {
        // Toggling the switch fires its checked-change listener, so a row tap reaches the
        // presenter through onCinemasNearMeSwitchToggled. A checked-state change made by
        // setCinemasNearMeSelected also reaches the presenter this way.
        mCinemasNearMeSwitch.toggle();
    }

    @OnCheckedChanged(R.id.cinemas_near_me_switch)
    public void onCinemasNearMeSwitchToggled() {
        mPresenter.onCinemasNearMeSelected(mCinemasNearMeSwitch.isChecked());
    }

    @OnClick(R.id.cinemas_row)
    public void onCinemasRowClicked() {

        // There is nothing to offer until the presenter has supplied the cinemas for the region.
        if (mCinemasForSelectedRegion == null) {
            return;
        }

        List<String> itemIds = new ArrayList<String>();

        List<String> cinemaAddresses = new ArrayList<>(itemIds.size());

        // Names and addresses are added together, so position i in both lists is cinema i. The
        // picker's returned indices depend on this order.
        for (Cinema cinema : mCinemasForSelectedRegion) {
            itemIds.add(cinema.getName());

            // Add the address description for this cinema, so the dialog appears
            // a lot nicer!
            cinemaAddresses.add(cinema.getAddressesSingleLine());
        }

        List<Integer> defaultSelection = new ArrayList<Integer>();
        // Preselects the already chosen cinemas that appear in this region, matched with equals.
        // With region cinemas [A, B, C] and selection [C], the default is [2].
        if (mCurrentlySelectedCinemas != null) {
            // set up default selection with matching cinemas which has been
            // selected before
            for (int i = 0; i < mCinemasForSelectedRegion.size(); i++) {
                Cinema cinema = mCinemasForSelectedRegion.get(i);
                if (mCurrentlySelectedCinemas.contains(cinema)) {
                    defaultSelection.add(i);
                }
            }
        }

        MultiSelectionListActivity.open(getActivity(), CINEMA_SELECTION_REQUEST,
                getSelectCinemasTitle(), itemIds, cinemaAddresses, defaultSelection, mMaxCinemasSelectable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because mPresenter is an injected field used on the next
        // line.
        Injection.getInjector().injectMembers(this);

        // Gives the presenter this fragment so it can push state through the setters.
        mPresenter.setView(this);
    }

    @Override
    @SuppressWarnings("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_cinemas, container, false);
        // Binding has to happen before mHeaderText or any other bound view is used.
        ButterKnife.inject(this, view);

        mHeaderText.setText(R.string.menu_cinemas);

        // A new map is created for each new view hierarchy, because rows from an earlier hierarchy
        // are not in this container.
        mCinemasInRangeViews = new HashMap<>();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops result events from reaching the fragment once its views are gone. The map is
        // dropped along with the rows it referenced.
        mBus.unregister(this);

        // Null out any fragment level member variables here.
        mCinemasInRangeViews = null;
    }

    @OnClick(R.id.region_row)
    public void onRegionRowClicked() {
        // Region names are listed in mAvailableRegions order, so the returned index maps straight
        // back to a SiteGroup. mSelectedRegionIndex sets the initial choice.
        List<String> itemIds = new ArrayList<>();

        for (SiteGroup r : mAvailableRegions) {
            itemIds.add(r.getName());
        }

        SingleSelectionListActivity.open(getActivity(), REGION_SELECTION_REQUEST, getString(R.string.filter_cinema_select_your_region), itemIds, mSelectedRegionIndex);

        mPresenter.onRegionFilterOpened();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter pushes its state again on every resume.
        mPresenter.onViewReady();
    }

    @Override
    public void setCinemasAvailableForRegion(final List<Cinema> cinemasInCurrentlySelectedRegion) {
        // Only stored here. It is read on the next cinema row click or cinema selection result.
        mCinemasForSelectedRegion = cinemasInCurrentlySelectedRegion;
    }

    @Override
    public void setCinemasInRange(List<Cinema> cinemasInRangeOfCurrentLocation) {

        // Updates the rows as a difference: rows are added for new cinemas, rows for cinemas no
        // longer listed are removed, and existing rows are left in place. With {A, B} shown and
        // [B, C] passed in, C is added, A is removed and B is kept. A null list removes every row.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Ensure that we have a view for each cinema in the list of cinemas in range.
        if (cinemasInRangeOfCurrentLocation != null) {
            for (Cinema cinemaInRange : cinemasInRangeOfCurrentLocation) {
                if (!mCinemasInRangeViews.containsKey(cinemaInRange)) {
                    // If we don't already have a view for this cinema in range, add it and
                    // populate with content.
                    View cinemaInRangeView = layoutInflater.inflate(R.layout.settings_row_dual_label, null);

                    TextView label = (TextView) cinemaInRangeView.findViewById(R.id.row_label_primary);
                    TextView description = (TextView) cinemaInRangeView.findViewById(R.id.row_label_secondary);

                    label.setText(cinemaInRange.getName());
                    description.setText(cinemaInRange.getAddressesSingleLine());

                    addCinemaRow(cinemaInRange, cinemaInRangeView);
                }
            }
        }

        // Remove view for any cinemas that are no longer in range.
        List<Cinema> staleViews = new ArrayList<>();
        for (Map.Entry<Cinema, View> entry : mCinemasInRangeViews.entrySet()) {

            if (cinemasInRangeOfCurrentLocation == null || !cinemasInRangeOfCurrentLocation.contains(entry.getKey())) {
                staleViews.add(entry.getKey());
            }
        }

        for (Cinema c : staleViews) {
            removeCinemaRow(c);
        }
    }

    @Override
    public void setCinemasNearMeEnabled(boolean available) {
        if (available) {
            mCinemasNearMeRow.setVisibility(View.VISIBLE);
        } else {
            // Hiding the near-me option also shows the region and cinema selectors and hides the
            // radius slider immediately, without animation.
            mCinemasNearMeRow.setVisibility(View.GONE);

            // If we've just disabled cinemas near me, we don't want to hide the regions/cinemas
            // selector.
            setRegionAndCinemasSelectorVisible(true, false);

            setRadiusSliderVisible(false, false);
        }
    }

    @Override
    public void setCinemasNearMeSelected(boolean selected) {
        mCinemasNearMeSwitch.setChecked(selected);
    }

    @Override
    public void setCinemasSelectorEnabled(boolean enabled) {
        mCinemasRow.setEnabled(enabled);
    }

    @Override
    public void setCurrentSelectedCinemas(List<Cinema> cinemasSelected) {
        this.mCurrentlySelectedCinemas = cinemasSelected;
        // The description is recomputed when either the selection or the maximum changes, because
        // the empty-selection prompt depends on the maximum.
        updateCinemasDescription();
    }

    @Override
    public void setCurrentSelectedRegion(SiteGroup regionSelected) {
        if (regionSelected != null) {
            // This needs setRegions to have run first. A null region leaves the previous index
            // unchanged.
            mSelectedRegionIndex = mAvailableRegions.indexOf(regionSelected);
        }
    }

    @Override
    public void setCurrentSelectedRegionDescription(String description) {
        mRegionDescription.setText(description);
    }

    @Override
    public void setMaxCinemasSelectable(int maxCinemasSelectable) {
        mMaxCinemasSelectable = maxCinemasSelectable;
        updateCinemasDescription();
    }

    @Override
    public void setRadiusSliderVisible(boolean visible, boolean animate) {
        // With animate set, the row slides. Without it, the visibility changes at once.
        if (animate) {
            animateSubSectionVisibility(mRadiusRow, visible);
        } else {
            mRadiusRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRegionAndCinemasSelectorVisible(boolean visible, boolean animate) {
        if (animate) {
            animateSubSectionVisibility(mRegionAndCinemaRowContainer, visible);
        } else {
            mRegionAndCinemaRowContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRegions(List<SiteGroup> availableRegions) {
        mAvailableRegions = availableRegions;
    }

    @Override
    public void showLocationServicesDisabledMessage(boolean visible) {
        // Both error setters write into the same TextView. Text is set only when an error is
        // turned on, so it shows whichever error was turned on last, while visibility depends on
        // both flags.
        mLocationServicesErrorVisible = visible;

        if (visible) {
            mCinemasListErrorMessage.setText(R.string.filter_cinema_near_you_location_disabled_error);
        }

        updateErrorMessageVisibility();
    }

    @Override
    public void showNoCinemasFoundErrorMessage(boolean visible) {
        mNoCinemasFoundErrorVisible = visible;

        if (visible) {
            mCinemasListErrorMessage.setText(R.string.filter_cinema_near_you_no_cinemas);
        }

        updateErrorMessageVisibility();
    }

    /**
     * Adds a new cinema row to the list of cinemas in range and remembers its view.
     *
     * @param cinema The new cinema.
     * @param view A View with all its content set up.
     */
    private void addCinemaRow(Cinema cinema, View view) {
        // Add the view for this cinema to the UI.
        mCinemasInRangeContainer.addView(view);
        // The row is remembered so that setCinemasInRange and removeCinemaRow can find it by
        // cinema later.
        mCinemasInRangeViews.put(cinema, view);
    }

    private void animateSubSectionVisibility(final View target, boolean visible) {
        // When showing, the view is made visible before the slide starts. When hiding, it stays
        // visible during the slide and is set to GONE only when the animation ends.
        if (visible) {
            target.setVisibility(View.VISIBLE);
            Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_filter_subsection_slide_down);
            target.startAnimation(hideAnimation);
        } else {
            Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_filter_subsection_slide_up);
            target.startAnimation(showAnimation);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Returns the initial title for the dialog where the users choose cinemas.  This varies
     * depending on whether there is a limit on the number of cinemas that may be selected.
     */
    private String getSelectCinemasTitle() {
        // A maximum of 0 gives the plain title. Otherwise the maximum is formatted into the title,
        // for example 3.
        return mMaxCinemasSelectable == 0 ? getString(R.string.filter_cinema_near_you_select_cinemas) : getString(R.string.filter_cinema_near_you_select_cinemas_max_3, mMaxCinemasSelectable);
    }

    /**
     * Removes an existing cinema row from the list of cinemas in range.
     *
     * @param cinema The cinema.
     */
    private void removeCinemaRow(Cinema cinema) {
        // The row is detached from the container before its entry is dropped, because the lookup
        // needs the entry.
        mCinemasInRangeContainer.removeView(mCinemasInRangeViews.get(cinema));
        mCinemasInRangeViews.remove(cinema);
    }

    private void updateCinemasDescription() {

        // With no selection, the prompt title is shown instead of names.
        if (mCurrentlySelectedCinemas == null || mCurrentlySelectedCinemas.isEmpty()) {
            mCinemasDescription.setText(getSelectCinemasTitle());
        } else {
            // create complete description string by joining the names of the selected cinemas
            String[] cinemaNames = new String[mCurrentlySelectedCinemas.size()];
            List<String> selectedCinemaNames = new ArrayList<>();
            for (Cinema c : mCurrentlySelectedCinemas) {
                selectedCinemaNames.add(c.getName());
            }
            selectedCinemaNames.toArray(cinemaNames);

            // Names are joined in selection order, so [A, B] becomes "A, B".
            mCinemasDescription.setText(TextUtils.join(", ", cinemaNames));
        }
    }

    private void updateErrorMessageVisibility() {
        // While any error is shown, it replaces the list of cinemas in range.
        boolean anyErrorVisible = mLocationServicesErrorVisible || mNoCinemasFoundErrorVisible;

        mCinemasListErrorMessage.setVisibility(anyErrorVisible ? View.VISIBLE : View.GONE);
        mCinemasInRangeContainer.setVisibility(anyErrorVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the text in the slider label to reflect the value of the slider, including the units.
     */
    final void updateRadiusText() {
        // Undoes the zero-based offset, so progress 4 shows a radius of 5. The radius is then
        // formatted into the unit-specific string.
        int radius = mRadiusSeekBar.getProgress() + 1;

        String localisedUnitsString = getResources().getString(
                mRadiusUnitsAreMiles ?
                        R.string.filter_cinema_near_you_changed_radius_mi_msg :
                        R.string.filter_cinema_near_you_changed_radius_km_msg
        );

        mRadiusText.setText(String.format(localisedUnitsString, radius));
    }

}
