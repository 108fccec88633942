package nz.co.garlerex.android.movie.abc.interfaces;

import android.widget.Button;
import android.widget.ProgressBar;

/**
 * A screen with a button that shows a progress bar while its action runs. VistaFragment keeps the
 * button's state across recreation in a SavedState.
 */
public interface StatefulProgressButton {

    /**
     * The button's text, whether it is enabled and whether its progress bar shows.
     */
    class SavedState {
        public String buttonText;
        public boolean buttonEnabled;
        public boolean inProgress;
    }

    Button getButton();

    ProgressBar getProgressBar();
}
