/*
 * Holds one shared ErrorPresenter filled in by field injection; getErrorPresenter returns null
 * until an injector has injected members into INSTANCE.
 */
package nz.co.garlerex.android.movie.abc.ui.views;

import com.google.inject.Inject;

public class ErrorPresenterProvider {
    public static final ErrorPresenterProvider INSTANCE = new ErrorPresenterProvider();

    @Inject
    private ErrorPresenter mErrorPresenter;
    
    private ErrorPresenterProvider() {
        // private constructor
    }
    
    public ErrorPresenter getErrorPresenter() {
        return mErrorPresenter;
    }
}
