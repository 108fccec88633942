package nz.co.garlerex.android.movie.abc.feature.signup.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import java.util.Arrays;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.views.AdvancedSpinner;

/**
 * Spinner adapter for the member's gender. Each item pairs the shown text with the value stored in
 * Member.Gender: "M", "F" or "U" (unspecified).
 */
public class GendersAdapter extends ArrayAdapter<GendersAdapter.Gender> {

    public static class Gender {
        public final String value;
        private final String mText;

        Gender(String value, String text) {
            this.value = value;
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    public GendersAdapter(Context context, int resource, List<Gender> items) {
        super(context, resource, items);
    }

    public static SpinnerAdapter newInstance(Context context) {
        List<Gender> items = Arrays.asList(
                new Gender("M", context.getString(R.string.loyalty_signup_gender_value_male)),
                new Gender("F", context.getString(R.string.loyalty_signup_gender_value_female)),
                new Gender("U", context.getString(R.string.loyalty_signup_gender_value_unspecified)));
        return new GendersAdapter(context, android.R.layout.simple_spinner_item, items);
    }

    /**
     * Null while nothing is chosen.
     */
    public static String getGenderValue(AdvancedSpinner spinner) {
        Gender gender = (Gender) spinner.getSelectedItem();
        return gender == null ? null : gender.value;
    }

    /**
     * A null value, or one no item has, leaves the selection unchanged; the match ignores case.
     */
    public static void setGenderValue(AdvancedSpinner spinner, String value) {
        if (value != null && spinner.getAdapter() != null) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                Gender item = (Gender) spinner.getAdapter().getItem(i);
                if (item != null && value.equalsIgnoreCase(item.value)) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }
}
