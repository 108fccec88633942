package nz.co.garlerex.android.movie.abc.ui.fragments;

/**
 * An activity that offers its back button to one listener first.
 */
public interface BackButtonHost {

    void register(BackButtonListener listener);

    void unregister(BackButtonListener listener);
}
