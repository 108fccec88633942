/*
 * Backs a single-choice cinema spinner and converts between its selection and a member's preferred
 * complex, which the member holds both as an int and as a one-element array.
 * applySelectionToMember writes both fields from the selected item. setSelectedValue reads the int
 * first, falls back to the first array entry, and then selects the first list position whose item
 * ID parses to that value.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import unnamed.Member;
import unnamed.LoyaltyCinema;

public class PreferredCinemasAdapter extends ArrayAdapter<LoyaltyCinema> {

    public PreferredCinemasAdapter(Context context, int resource, List<LoyaltyCinema> items) {
        super(context, resource, items);
    }

    public static void applySelectionToMember(Spinner spinner, Member signUpMember) {
        LoyaltyCinema genre = (LoyaltyCinema) spinner.getSelectedItem();
        // With nothing selected, PreferredComplex is reset to 0 and the list to null, which
        // setSelectedValue treats as no preference.
        if (genre != null) {
            signUpMember.PreferredComplex = Integer.parseInt(genre.ID);
            signUpMember.PreferredComplexList = new int[1];
            signUpMember.PreferredComplexList[0] = signUpMember.PreferredComplex;
        } else {
            signUpMember.PreferredComplex = 0;
            signUpMember.PreferredComplexList = null;
        }
    }

    public static PreferredCinemasAdapter newInstance(Context context, List<LoyaltyCinema> items) {
        return new PreferredCinemasAdapter(context, android.R.layout.simple_spinner_item, items);
    }

    public static void setSelectedValue(Spinner preferredCinemaSpinner, Member signUpMember) {
        if (signUpMember != null) {
            // Example: PreferredComplex 0 with list {12} gives 12, while PreferredComplex 5 is
            // used as it is whatever the list holds.
            int preferredComplexId = signUpMember.PreferredComplex;
            // for now we only support preferred cinema as single int value, so getting the first and only one
            if (preferredComplexId == 0 && signUpMember.PreferredComplexList != null && signUpMember.PreferredComplexList.length > 0) {
                preferredComplexId = signUpMember.PreferredComplexList[0];
            }

            // A zero or negative id skips the search. A null member or a missing match leaves the
            // spinner's current selection untouched.
            if (preferredComplexId > 0) {
                // if the preferred cinema doesn't exist in the list, just skip it
                for(int i = 0; i < preferredCinemaSpinner.getAdapter().getCount(); i++) {
                    LoyaltyCinema item = (LoyaltyCinema) preferredCinemaSpinner.getAdapter().getItem(i);
                    // Each item ID is parsed on every pass, so a non-numeric ID throws
                    // NumberFormatException. The return stops at the first match.
                    if (item != null && preferredComplexId == Integer.parseInt(item.ID)) {
                        preferredCinemaSpinner.setSelection(i);
                        return;
                    }
                }
            }
        }
    }

}
