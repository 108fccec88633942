/*
 * Shows a theatre's seat map and handles seat selection. init stores the theatre and settings, and
 * loadSeats then builds the drawn SeatMap for the presenter and a TheatreModel for the
 * SeatSelectionController, once all the parts exist. A tap comes in through the presenter, goes to
 * the controller, and every selection change is redrawn and reported to the SeatingListener. Seats
 * set before the model exists are held as pending and applied when the load finishes. The inflated
 * view is kept across view recreation and reused.
 */
package unnamed;

import nz.co.garlerex.android.movie.abc.R;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.framework.model.seating.SeatDisplaySettings;
import nz.co.garlerex.android.framework.model.seating.Theatre;
import nz.co.garlerex.android.framework.ui.seating.views.SeatingImageView;

public class SeatingFragment extends Fragment implements SeatClickListener {
    private SeatingImageView seatingImageView;
    private Theatre theatre;
    private SeatDisplaySettings seatDisplaySettings;
    private SeatingPresenter seatingPresenter;
    private SeatSelectionController seatSelectionModel;
    private SelectionSettings seatPriceProvider;
    /**
     * seatsLoading is true only while loadSeats runs. seatsLoaded is set at the end and cleared by
     * init and onCreate.
     */
    private boolean seatsLoading;
    private boolean seatsLoaded;
    private SeatingEventListener seatingEventListener;
    private SeatingListener seatingListener;
    /**
     * Holds a selection made before the controller exists. It is handed over and cleared in
     * loadSeats.
     */
    private List<SeatAddress> pendingSelectedSeats;
    
    /**
     * Builds what the presenter needs to draw one selected seat: its area, row and column
     * position, its area category code, and the drawable for its current status.
     */
    private AreaSeat createSelectedSeat(Seat3 type) {
        SeatDrawableProvider drawableProvider = new SeatDrawableProvider(getActivity(), seatDisplaySettings);
        SeatPosition seatLocator = new SeatPosition();
        seatLocator.AreaNumber = type.getParentRow().getParentArea().getAreaNumber();
        seatLocator.ColumnIndex = type.getColumnIndex();
        seatLocator.RowIndex = type.getRowIndex();
        String code = type.getParentRow().getParentArea().getParentAreaCategory().getAreaCategoryCode();
        Drawable seat = drawableProvider.getSeatDrawable(type);
        return new AreaSeat(seatLocator, code, seat);
    }
    
    private void notifySeatSelected(Seat3 seat, List<SeatAddress> previousSelection) {
        if (seatingListener != null) {
            seatingListener.onSeatSelected(seat, previousSelection);
        }
    }
    
    private void notifySelectionChanged() {
        if (seatingListener != null) {
            seatingListener.onSeatSelectionChanged();
        }
    }
    
    /**
     * Rebuilds the whole drawn selection from the controller each time. The presenter clears the
     * old highlighted seats before it draws these.
     */
    private void refreshSelectedSeats() {
        ArrayList<AreaSeat> selectedSeats = new ArrayList<>();
        for (Seat3 type : seatSelectionModel.getSelectedSeats()) {
            AreaSeat imageType = createSelectedSeat(type);
            selectedSeats.add(imageType);
        }
        seatingPresenter.updateSelectedSeats(seatDisplaySettings, selectedSeats);
        notifySelectionChanged();
    }
    
    /**
     * Builds the map and model once per init. Until theatre, activity and presenter exist it does
     * nothing and can be called again.
     */
    public void loadSeats() {
        // Skips the build while a load is running, after a load has finished, or while the
        // theatre, activity or presenter is missing. A later call, such as the one from
        // onActivityCreated, can retry.
        if (!seatsLoading && !seatsLoaded && (theatre != null && getActivity()!= null && seatingPresenter != null)){
            seatsLoading = true;
            SeatDrawableProvider drawableProvider = new SeatDrawableProvider(getActivity(), seatDisplaySettings);
            SeatMapBuilder seatMapBuilder = new SeatMapBuilder(theatre);
            SeatMap seatMap = seatMapBuilder.build(getActivity(), seatDisplaySettings, drawableProvider);
            seatingPresenter.setSeatMap(seatMap);
            TheatreModelBuilder theatreModelBuilder = new TheatreModelBuilder(theatre);
            TheatreModel model = theatreModelBuilder.getTheatreModel();
            // A new controller starts with no selection, so the pending seats, or an empty
            // refresh, come next.
            seatSelectionModel = new SeatSelectionController(model, seatPriceProvider, seatingEventListener);
            if (pendingSelectedSeats != null) {
                setSelectedSeats(pendingSelectedSeats);
                pendingSelectedSeats = null;
            } else {
                refreshSelectedSeats();
            }
            // The flags are set only after the selection is applied, so getSelectedSeatsList still
            // returns the pending list during that step.
            seatsLoading = false;
            seatsLoaded = true;
        }
    }
    
    @Override
    public void onSeatClicked(AreaSeat seatType) {
        // The snapshot must be taken before the controller handles the click, so the listener gets
        // the selection as it was before the tap.
        List<SeatAddress> previousSelection = getSelectedSeatsList();
        seatSelectionModel.seatIsClicked(seatType);
        refreshSelectedSeats();
        // The seat object is looked up after the click, so its status is the new one.
        Seat3 current = seatSelectionModel.getSeatAtPosition(seatType);
        notifySeatSelected(current, previousSelection);
    }
    
    public void setSeatingListener(SeatingListener seatingListener) {
        this.seatingListener = seatingListener;
    }
    
    public void setSeatingEventListener(SeatingEventListener seatingEventListener) {
        this.seatingEventListener = seatingEventListener;
    }
    
    /**
     * Before loadSeats has made the controller, the addresses are only stored, and a later call
     * replaces any earlier pending list.
     */
    public void setSelectedSeats(List<SeatAddress> seatAddresses) {
        if (seatSelectionModel == null) {
            pendingSelectedSeats = seatAddresses;
        } else {
            ArrayList<AreaSeat> selectedSeats = new ArrayList<>();
            for (SeatAddress address : seatAddresses) {
                SeatPosition locator = new SeatPosition();
                locator.AreaNumber = address.AreaNumber;
                locator.RowIndex = address.RowIndex;
                locator.ColumnIndex = address.ColumnIndex;
                // No image is given here, because refreshSelectedSeats builds the drawn seats
                // afresh from the controller's selection.
                AreaSeat selectedSeat = new AreaSeat(locator, address.AreaCategoryCode, null);
                selectedSeats.add(selectedSeat);
            }
            seatSelectionModel.setSelectedSeats(selectedSeats);
            refreshSelectedSeats();
        }
    }
    
    /**
     * Only clears seatsLoaded and stores the inputs. loadSeats must run afterwards to rebuild the
     * map.
     */
    public void init(Theatre theatre, SeatDisplaySettings seatDisplaySettings, SelectionSettings seatPriceProvider) {
        this.seatsLoaded = false;
        this.theatre = theatre;
        this.seatDisplaySettings = seatDisplaySettings;
        this.seatPriceProvider = seatPriceProvider;
    }
    
    public boolean areSeatSelectionsValid(ArrayList<SeatValidator> validators) {
        // False until the controller exists. After that the controller decides, using the
        // validators given.
        boolean inValidSelection = seatSelectionModel != null && seatSelectionModel.seatSelectionsAreValid(validators);
        return inValidSelection;
        
    }
    
    public boolean hasEnoughSeatsSelected() {
        // Likewise false before the seats are loaded.
        boolean enoughSeatsSelected = seatSelectionModel != null && seatSelectionModel.enoughSeatsHaveBeenSelected();
        return enoughSeatsSelected;
        
    }
    
    public List<SeatAddress> getSelectedSeatsList() {
        // Before loading, this returns the pending list as given, which can be null.
        if (!seatsLoaded) {
            return pendingSelectedSeats;
        }

        ArrayList<SeatAddress> seats = new ArrayList<>();
        for (Seat3 seat : seatSelectionModel.getSelectedSeats()) {
            SeatAddress address = new SeatAddress();
            Area parentArea = seat.getParentRow().getParentArea();
            address.AreaCategoryCode = parentArea.getParentAreaCategory().getAreaCategoryCode();
            address.AreaNumber = parentArea.getAreaNumber();
            address.ColumnIndex = seat.getColumnIndex();
            address.RowIndex = seat.getRowIndex();
            address.AreaLabel = parentArea.getLabel();
            // The row label and the seat label are joined with nothing between, for example "F"
            // and "12" give "F12".
            address.SeatLabel = seat.getParentRow().getLabel() + seat.getLabel();
            seats.add(address);
        }
        return seats;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // At this point the activity exists, so the load can go ahead if init has already run.
        loadSeats();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.seatsLoaded = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its presenter are made only once and then reused by later onCreateView
        // calls.
        if (seatingImageView == null) {
            seatingImageView = (SeatingImageView) inflater.inflate(R.layout.seating_fragment, container, false);
            seatingPresenter = new SeatingPresenter(seatingImageView);
        }
        return seatingImageView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image view is recycled only when the fragment itself is destroyed, not when its view
        // is.
        if (seatingImageView != null) {
            seatingImageView.recycle();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is kept for reuse, so only detach it from its old parent.
        if (seatingImageView != null && seatingImageView.getParent() != null) {
            ((ViewGroup) seatingImageView.getParent()).removeView(seatingImageView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter only drops the listener if it is still this fragment, so taps are ignored
        // while paused.
        seatingPresenter.removeSeatClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Taps reach onSeatClicked only while the fragment is resumed.
        seatingPresenter.setSeatClickListener(this);
    }
}
