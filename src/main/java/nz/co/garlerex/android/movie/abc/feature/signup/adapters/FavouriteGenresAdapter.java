/*
 * Backs a multi-select genre spinner and converts between the spinner's selected items and a
 * member's integer genre ids. The constructor indexes the items by their string ID.
 * setSelectedValues uses that index to map each stored int id back to a list entry, and
 * applySelectionToMember goes the other way by parsing each selected item's ID into the member's
 * array. setSelectedValues casts the spinner's adapter to this class, so the spinner must already
 * hold an instance, for example one from newInstance.
 */
package nz.co.garlerex.android.movie.abc.feature.signup.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.ui.views.AdvancedSpinner;

import unnamed.Member;
import unnamed.LoyaltyGenrePreference;

public class FavouriteGenresAdapter extends ArrayAdapter<LoyaltyGenrePreference> {

    /**
     * Maps each item ID to its item and is built once in the constructor. If two items share an
     * ID, the later one overwrites the earlier, so only the last is found.
     */
    private Map<String, LoyaltyGenrePreference> mIdToModelMap;

    public FavouriteGenresAdapter(Context context, int resource, List<LoyaltyGenrePreference> items) {
        super(context, resource, items);

        mIdToModelMap = new HashMap<>(items.size());
        for (LoyaltyGenrePreference item : items) {
            mIdToModelMap.put(item.ID, item);
        }
    }

    public static void applySelectionToMember(AdvancedSpinner spinner, Member signUpMember) {
        List<LoyaltyGenrePreference> selectedItems = spinner.getSelectedItems();
        // The array is replaced, not merged, so an empty selection leaves the member with a
        // zero-length array. Every ID must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        signUpMember.PreferredGenres = new int[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            signUpMember.PreferredGenres[i] = Integer.parseInt(selectedItems.get(i).ID);
        }
    }

    public static FavouriteGenresAdapter newInstance(Context context, List<LoyaltyGenrePreference> items) {
        return new FavouriteGenresAdapter(context, android.R.layout.simple_spinner_item, items);
    }

    public static void setSelectedValues(AdvancedSpinner genresSpinner, Member signUpMember) {
        // A null member clears the spinner. A member whose PreferredGenres is null leaves the
        // current selection as it is.
        if (signUpMember == null) {
            genresSpinner.clearSelection();
        } else if (signUpMember.PreferredGenres != null) {
            FavouriteGenresAdapter adapter = (FavouriteGenresAdapter) genresSpinner.getActualAdapter();
            List<LoyaltyGenrePreference> items = new ArrayList<>(signUpMember.PreferredGenres.length);
            for (int i = 0; i < signUpMember.PreferredGenres.length; i++) {
                // a favourite genre that isn't in the adapter's list is skipped
                LoyaltyGenrePreference localGenre = adapter.mIdToModelMap.get(String.valueOf(signUpMember.PreferredGenres[i]));
                if (localGenre != null) {
                    items.add(localGenre);
                }
            }
            genresSpinner.setSelectedItems(items);
        }
    }
}
