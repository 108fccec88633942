/*
 * Links a SeatingImageView to a SeatMap. It sets the map's background image and its zoom limit on
 * the view, turns taps into seat clicks for one SeatClickListener, and keeps the drawn
 * selected-seat layers so each update can un-select the previous set before drawing the new one.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;

import nz.co.garlerex.android.framework.model.seating.SeatDisplaySettings;
import nz.co.garlerex.android.framework.ui.seating.views.SeatingImageView;

public class SeatingPresenter implements OnTapListener {
    
    private SeatClickListener seatClickListener;
    private SeatingImageView seatingImageView;
    private SeatMap seatMap;
    
    private ArrayList<SeatLayer> selectedSeatImages;
    
    public SeatingPresenter(SeatingImageView seatingImageView) {
        // The view is required, because every other method draws through it.
        if (seatingImageView == null) {
            throw new NullPointerException("seatingView cannot be null.");
        }
        this.seatingImageView = seatingImageView;
    }
    
    private void applySeatMap(SeatMap map) {
        seatMap = map;
        Bitmap bitmap = seatMap.getBackground();
        seatingImageView.setBaseImage(bitmap);
        // Taps are taken as soon as a map is set. They only go further while a listener is
        // attached.
        seatingImageView.setOnTapListener(this);
        // The map's scale becomes the view's maximum zoom.
        seatingImageView.setMaxZoom(seatMap.getScale());
    }
    
    @Override
    public void onTap(PointF point) {
        // A tap before the map is set, or with no listener attached, or one that hits no seat, is
        // ignored.
        if (seatClickListener != null && seatMap != null) {
            SeatLayer imageSeat = seatMap.findSeatAt(point);
            if (imageSeat != null) {
                seatClickListener.onSeatClicked(imageSeat.getType());
            }
        }
    }
    
    public void setSeatClickListener(SeatClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }
    
    public void setSeatMap(SeatMap seatMap) {
        applySeatMap(seatMap);
    }
    
    /**
     * Needs setSeatMap to have run first, because each seat is looked up in the map.
     */
    public void updateSelectedSeats(SeatDisplaySettings seatDisplaySettings, ArrayList<AreaSeat> selectedSeats) {
        // first mark the old seats as not being selected
        if (selectedSeatImages != null) {
            // The previous layers are redrawn un-selected before the new set is drawn. Without
            // this, seats removed from the selection would stay highlighted.
            for (SeatLayer seat : selectedSeatImages) {
                seat.setSelected(false);
            }
            seatingImageView.drawLayers(selectedSeatImages);
        }
        
        // Now add the new seats.
        ArrayList<SeatLayer> newSeats = new ArrayList<>();
        for (AreaSeat info : selectedSeats) {
            // The setters below act on the object returned by copy(), not on the layer that
            // findSeat returned.
            SeatLayer seat = seatMap.findSeat(info).copy();
            seat.setImage(info.SeatImage);
            seat.setAvailable(seatDisplaySettings.SeatNumbersEnabled);
            seat.setSelected(true);
            newSeats.add(seat);
        }
        seatingImageView.drawLayers(newSeats);
        // Kept so that the next update can clear exactly these layers.
        selectedSeatImages = newSeats;
    }

    public void removeSeatClickListener(SeatClickListener seatClickListener)
    {
        // Clears the listener only when the caller is the one registered, so a stale caller can't
        // remove a newer listener.
        if (this.seatClickListener == seatClickListener) {
            this.seatClickListener = null;
        }
    }
    
    
}
