package nz.co.garlerex.android.movie.abc.ui.fragments;

/**
 * Gets the back button before its host activity does.
 */
public interface BackButtonListener {

    /**
     * @return true when the back press was handled, so the host does nothing more.
     */
    boolean onBackPressed();
}
