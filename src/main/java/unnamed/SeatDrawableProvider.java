/*
 * Picks the drawable for a seat from its status and its sofa style. The SeatDisplaySettings decide
 * two cases: whether house seats show as steps and whether special seats show at all.
 * getDrawableForStatus is the hub, and the other public entry points only pull the status and
 * style out of a seat object. Each call loads the drawable fresh from the Context's resources.
 */
package unnamed;

import nz.co.garlerex.android.movie.abc.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import nz.co.garlerex.android.framework.model.seating.SeatDisplaySettings;

public class SeatDrawableProvider {
    /**
     * Read on every lookup, so changes to the settings object show up in later calls.
     */
    private SeatDisplaySettings seatDisplaySettings;
    private Context context;
    
    public SeatDrawableProvider(Context context, SeatDisplaySettings seatDisplaySettings) {

        this.seatDisplaySettings = seatDisplaySettings;
        this.context = context;
    }
    
    private Drawable getHouseSeatDrawable(SeatStyle colorCode) {

        // When house seats are shown as stairs, the seat style is ignored. Otherwise a house seat
        // looks like a sold one.
        if (seatDisplaySettings.ShowHouseSeatsAsStairs) {
            return getResources().getDrawable(R.drawable.seat_steps);
        }
        return getSoldSeatDrawable(colorCode);
    }
    
    private Resources getResources() {
        return context.getResources();
    }
    
    private Drawable getSoldSeatDrawable(SeatStyle colorCode) {
        int drawable_id;
        // Each of the three style switches maps SofaLeft, SofaMiddle and SofaRight to sofa images.
        // Every other style falls through the default into the Normal case.
        switch (colorCode) {
        case SofaLeft:
            drawable_id = R.drawable.seat_sold_sofa_left;
            break;
        case SofaMiddle:
            drawable_id = R.drawable.seat_sold_sofa_mid;
            break;
        case SofaRight:
            drawable_id = R.drawable.seat_sold_sofa_right;
            break;
        default:
        case Normal:
            drawable_id = R.drawable.seat_sold;
            break;
        }

        Drawable drawable = getResources().getDrawable(drawable_id);

        return drawable;
    }
    
    /**
     * Companion and special seats each use one selector whatever their style.
     */
    private Drawable getCompanionDrawable() {
        int drawable_id = R.drawable.seat_companion_placeholder_selector;
        return getResources().getDrawable(drawable_id);
    }
    
    private Drawable getEmptySeatDrawable(SeatStyle colorCode) {
        int drawable_id;
        switch (colorCode) {
        case SofaLeft:
            drawable_id = R.drawable.seat_empty_sofa_left;
            break;
        case SofaMiddle:
            drawable_id = R.drawable.seat_empty_sofa_mid;
            break;
        case SofaRight:
            drawable_id = R.drawable.seat_empty_sofa_right;
            break;
        default:
        case Normal:
            // Plain empty seats use a selector, while the sofa pieces use fixed images.
            drawable_id = R.drawable.seat_empty_placeholder_selector;
            break;
        }

        return getResources().getDrawable(drawable_id);
    }
    
    private Drawable getSpecialDrawable() {
        int drawable_id = R.drawable.seat_special_placeholder_selector;
        return getResources().getDrawable(drawable_id);
    }
    
    private Drawable getReservedSeatDrawable(SeatStyle colorCode) {
        int drawable_id;
        switch (colorCode) {
        case SofaLeft:
            drawable_id = R.drawable.seat_reserved_sofa_left;
            break;
        case SofaMiddle:
            drawable_id = R.drawable.seat_reserved_sofa_mid;
            break;
        case SofaRight:
            drawable_id = R.drawable.seat_reserved_sofa_right;
            break;
        default:
        case Normal:
            // Normal reserved seats use the placeholder image.
            drawable_id = R.drawable.seat_placeholder;
            break;
        }

        Drawable drawable = getResources().getDrawable(drawable_id);
        
        return drawable;
    }
    
    /**
     * Takes the width from the seat_empty drawable's intrinsic width in pixels. Drawable returns
     * -1 when it has no intrinsic size.
     */
    public float getSeatWidth() {
        return getResources().getDrawable(R.drawable.seat_empty).getIntrinsicWidth();
    }
    
    public Drawable getDrawableForSeatData(Seat2 seatData) {

        return getDrawableForStatus(seatData.Status, seatData.SeatStyle);
    }

    public Drawable getDrawableForStatus(SeatStatus status, SeatStyle seatZone) {
        // With special seats hidden, a Special seat is drawn exactly as Sold, style included.
        if (!seatDisplaySettings.ShowSpecialSeats && status == SeatStatus.Special) {
            status = SeatStatus.Sold;
        }
        switch (status) {
        case Empty:
            return getEmptySeatDrawable(seatZone);
        case Reserved:
            return getReservedSeatDrawable(seatZone);
        case House:
            return getHouseSeatDrawable(seatZone);
        case Special:
            return getSpecialDrawable();
        case Companion:
            return getCompanionDrawable();
        // Any status without its own case is drawn as sold.
        default:
        case Sold:
            return getSoldSeatDrawable(seatZone);
        }
    }
    
    /**
     * Uses the seat's current status, so a seat that changed state gets its new image.
     */
    public Drawable getSeatDrawable(Seat3 type) {
        return getDrawableForStatus(type.getCurrentStatus(), type.getSeatStyle());

    }
}
