/*
 * Date picker dialog that writes the chosen day into the shared OrderState and then closes.
 * showCalendar stores a DateRange in the arguments, and onCreate injects OrderState and builds the
 * date listener. onCreateView requires that range. It moves the range's end forward a day, because
 * the calendar view excludes its end date, and clamps the currently selected date into the range.
 * It then initialises the calendar through the private showCalendar. The listener writes the
 * picked date back into OrderState's selected-date holder, the same one onCreateView read from.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.Date;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import org.joda.time.DateTime;
import com.google.inject.Inject;

public class CalendarPickerDialog extends DialogFragment {
    public static final String TAG = "calendarPickerDialogFragment";
    /**
     * Argument key for the DateRange; onCreateView throws if it is absent.
     */
    public static final String ARG_VALID_DATE_RANGE = "validDateRange";

    /**
     * Injected in onCreate. Its selected date is read in onCreateView and overwritten when the
     * user picks a day.
     */
    @Inject
    OrderState mOrderState;

    private CalendarPickerView mCalendarView;
    /**
     * Built in onCreate and attached in the private showCalendar, which onCreateView calls later.
     */
    private OnDateSelectedListener mDateSelectedListener;

    private static CalendarPickerDialog newInstance(DateRange validDateRange) {
        CalendarPickerDialog frag = new CalendarPickerDialog();

        Bundle args = new Bundle();
        args.putSerializable(ARG_VALID_DATE_RANGE, validDateRange);
        frag.setArguments(args);

        return frag;
    }

    public static void showCalendar(FragmentManager frags) {
        showCalendar(frags, null);
    }
    /**
     * Replaces any dialog already under TAG in one transaction and adds it to the back stack, as
     * the other dialogs here do.
     */
    public static void showCalendar(FragmentManager fm, DateRange validDateRange) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        DialogFragment newFragment = newInstance(validDateRange);
        newFragment.show(ft, TAG);
    }

    /**
     * validEnd is exclusive, so a selection at or past it would fall outside the calendar.
     * Example: a range from day 1 to day 5 arrives as validEnd day 6. A selected day 8 has been
     * clamped to day 6, so here validEnd becomes day 7 and day 6 can be shown as selected.
     */
    private void showCalendar(DateTime validStart, DateTime validEnd, DateTime selectedValue) {
        if (selectedValue.isAfter(validEnd) || selectedValue.isEqual(validEnd)) {
            // Increment the end date by a day if the value is the same day, since the calendar view is not inclusive of the end date
            validEnd = selectedValue.plusDays(1);
        }

        // Dates are converted through LocalDateTime, keeping their wall-clock fields. Any
        // exception from init or withSelectedDate is caught, so the listener below is still
        // attached.
        try {
            mCalendarView.init(validStart.toLocalDateTime().toDate(), validEnd.toLocalDateTime().toDate())
                    .withSelectedDate(selectedValue.toLocalDateTime().toDate());
        } catch (Exception ex) {
            ex.getMessage();
        }

        mCalendarView.setOnDateSelectedListener(mDateSelectedListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injection.getInjector().injectMembers(this);

        // A picked date is stored as a DateTime in OrderState, then the dialog dismisses itself.
        // Unselecting a date does nothing.
        mDateSelectedListener = new OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                mOrderState.getCurrentlySelectedDate().setValue(new DateTime(date));
                CalendarPickerDialog.this.dismiss();
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.tablet_calendar_title);

        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_calendar, container, false);
        mCalendarView = (CalendarPickerView)layout.findViewById(R.id.calendarView);

        if (!getArguments().containsKey(ARG_VALID_DATE_RANGE)) {
            throw new IllegalStateException("You must provide a DateRange to the calendar picker");
        }

        DateRange validDateRange = (DateRange) getArguments().getSerializable(ARG_VALID_DATE_RANGE);
        // Increment the end date by a day, since the calendar view is not inclusive of the end date
        DateTime validEnd = validDateRange.endTime.plusDays(1);

        // Clamps the stored selection into the range. A value at or after the widened end becomes
        // that end, and one before the start becomes the start. The end is checked first.
        DateTime selectedValue = mOrderState.getCurrentlySelectedDate().getValue();
        if (selectedValue.isEqual(validEnd) || selectedValue.isAfter(validEnd)) {
            selectedValue = validEnd;
        }
        if (selectedValue.isBefore(validDateRange.startTime)) {
            selectedValue = validDateRange.startTime;
        }

        showCalendar(validDateRange.startTime, validEnd, selectedValue);

        return layout;
    }

    /**
     * Serializable so it can be stored in the arguments Bundle. Its fields are public, and
     * onCreateView reads them without changing the instance it reads back.
     */
    public static final class DateRange implements Serializable {
        public DateTime startTime;
        public DateTime endTime;

        public DateRange(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }


}
