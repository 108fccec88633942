package nz.co.garlerex.android.movie.abc.wizard.interfaces;

import nz.co.garlerex.android.movie.abc.wizard.pages.VistaWizardPage;

/**
 * An interface that lets wizard pages look up pages
 */
public interface WizardPageCallbacks
{
    /**
     * @param key the key of the page
     * @return the page for the key
     */
    VistaWizardPage getPageForKey(String key);
}
