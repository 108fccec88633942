/*
 * Builds wizard pages from their string keys. A static map links each page's NAME to its class.
 * getPage looks up the class, calls its public (WizardController, VistaApplication) constructor by
 * reflection and returns the new page, or null when the key is unknown or building it fails.
 */
package nz.co.garlerex.android.movie.abc.wizard.pages;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;

import com.google.common.collect.ImmutableMap;
import unnamed.Logger;

public class WizardPageFactory {
    /**
     * Keys are the pages' NAME constants, which are also what getKey returns. If two pages shared
     * a NAME, the later put would overwrite the earlier class.
     */
    private static Map<String, Class<? extends VistaWizardPage>> pages = new HashMap<>();

    static {
        pages.put(FirstPage.NAME, FirstPage.class);
        pages.put(SessionSelectionPage.NAME, SessionSelectionPage.class);
        pages.put(TicketSelectionPage.NAME, TicketSelectionPage.class);
        pages.put(SeatSelectionPage.NAME, SeatSelectionPage.class);
        pages.put(CustomerDetailsPage.NAME, CustomerDetailsPage.class);
        pages.put(PaymentPage.NAME, PaymentPage.class);
        pages.put(CinemaSelectionPage.NAME, CinemaSelectionPage.class);
        pages.put(ConcessionItemSelectionPage.NAME, ConcessionItemSelectionPage.class);
        pages.put(ConcessionItemSummaryPage.NAME, ConcessionItemSummaryPage.class);

        // After registration, the map is replaced with a copy from ImmutableMap.copyOf. Nothing else
        // here writes to it.
        pages = ImmutableMap.copyOf(pages);
    }

    /**
     * For example, getPage("PaymentPage", ...) finds PaymentPage.class and returns a new
     * PaymentPage. A key that is not registered, such as "Foo", skips the block and returns null.
     */
    public static VistaWizardPage getPage(String id, WizardController wizardController, VistaApplication application) {
        Object pageObj = null;
        Class<? extends VistaWizardPage> clazz = pages.get(id);

        if (clazz != null) {
            try {
                // Each registered page must declare a public constructor with exactly these two
                // parameter types. If one does not, getConstructor throws and the call ends up in
                // the catch block.
                Constructor<? extends VistaWizardPage> constructor = clazz.getConstructor(WizardController.class, VistaApplication.class);
                pageObj = constructor.newInstance(wizardController, application);

                if (!(pageObj instanceof VistaWizardPage)) {
                    throw new ClassCastException("This should be an instance of VistaPage");
                }

            } catch (Exception e) {
                // Any failure, such as a missing constructor, an exception thrown inside the page
                // constructor or a failed access, is logged and printed, and the result becomes
                // null.
                Logger.log("Vista", "WizardPageFactory: ", e);
                e.printStackTrace();
                pageObj = null;
            }
        }

        // Callers get null both for an unknown id and for a failed build, so they must check the
        // result before using it.
        return (VistaWizardPage) pageObj;
    }
}
