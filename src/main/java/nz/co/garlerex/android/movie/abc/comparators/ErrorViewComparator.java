package nz.co.garlerex.android.movie.abc.comparators;

import android.view.View;

import java.util.Comparator;

/**
 * Orders views as they read on the screen: top to bottom, then left to right.
 */
public class ErrorViewComparator implements Comparator<View> {
    @Override
    public int compare(View lhs, View rhs) {
        int[] lhsLocation = new int[2];
        int[] rhsLocation = new int[2];
        lhs.getLocationOnScreen(lhsLocation);
        rhs.getLocationOnScreen(rhsLocation);

        if (lhsLocation[1] != rhsLocation[1]) {
            return lhsLocation[1] < rhsLocation[1] ? -1 : 1;
        }
        return lhsLocation[0] < rhsLocation[0] ? -1 : (lhsLocation[0] == rhsLocation[0] ? 0 : 1);
    }
}
