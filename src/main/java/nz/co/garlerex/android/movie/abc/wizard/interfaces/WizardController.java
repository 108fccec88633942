package nz.co.garlerex.android.movie.abc.wizard.interfaces;

/**
 * A controller with an interface that lets pages manipulate its state
 */
public interface WizardController
{
    /**
     * Cancels the page that is currently being presented.
     */
    void cancelPage();

    /**
     * Called when the page list changes.
     */
    void onPageTreeChanged();

    /**
     * Called to move forwards
     *
     * @return {@code false} if moving forwards is not possible
     */
    boolean requestNextPage();

    /**
     * Called to move backwards
     *
     * @return {@code false} if moving backwards is not possible
     */
    boolean requestPreviousPage();
}
