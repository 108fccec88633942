/*
 * Keeps the wizard's page objects in step with the page names held in OrderState. add and
 * remove(int) apply each change to OrderState.INSTANCE's name list and to this list, so a name's
 * index there is its page's index here. fromOrderState rebuilds pages from saved names without
 * recording them again, or seeds one default page when none are saved. Insertion mid-list, bulk
 * adds, clear, and removal by object or range all throw UnsupportedOperationException.
 */
package nz.co.garlerex.android.movie.abc.wizard.models;

import java.util.ArrayList;
import java.util.Collection;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.wizard.interfaces.WizardController;
import nz.co.garlerex.android.movie.abc.wizard.pages.VistaWizardPage;
import nz.co.garlerex.android.movie.abc.wizard.pages.WizardPageFactory;

/**
 * Represents a list of pages whose names are kept in the order state
 */
public class WizardPageList extends ArrayList<VistaWizardPage>
{
    private static final long serialVersionUID = 595647085547327711L;
    /**
     * Makes each name and page change happen together; Java locks are reentrant, so add can call
     * addPageNoSideEffects while holding it.
     */
    private Object pageLock = new Object();

    /**
     * Appends without touching OrderState, for pages whose names are already recorded.
     */
    private boolean addPageNoSideEffects(VistaWizardPage page)
    {
        synchronized (pageLock)
        {
            return super.add(page);
        }
    }

    public static WizardPageList fromOrderState(OrderState orderState, WizardController wizardController, VistaApplication vistaApplication, String defaultPageName)
    {
        WizardPageList list = new WizardPageList();
        ArrayList<String> currentWizardPageNames = orderState.getCurrentWizardPageNames();

        // With no saved names, the default page goes through add, which also records its name in
        // OrderState.INSTANCE.
        if (currentWizardPageNames.size() == 0)
        {
            list.add(WizardPageFactory.getPage(defaultPageName, wizardController, vistaApplication));
        }
        else
        {
            for (String wizardPageName : currentWizardPageNames)
            {
                // These names come from the saved state, so recording them again would duplicate
                // each entry.
                list.addPageNoSideEffects(WizardPageFactory.getPage(wizardPageName, wizardController, vistaApplication));
            }
        }
        return list;
    }

    private VistaWizardPage removePageNoSideEffects(int position)
    {
        synchronized (pageLock)
        {
            return super.remove(position);
        }
    }

    /**
     * Inserting in the middle of a list is not supported
     */
    @Override
    public void add(int index, VistaWizardPage object)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean add(VistaWizardPage object)
    {
        synchronized (pageLock)
        {
            if (object != null)
                OrderState.INSTANCE.getCurrentWizardPageNames().add(object.getKey());

            return addPageNoSideEffects(object);
        }
    }

    /**
     * Inserting in the middle of a list is not supported
     */
    @Override
    public boolean addAll(int index, Collection<? extends VistaWizardPage> collection)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Adding several pages at once is not supported
     */
    @Override
    public boolean addAll(Collection<? extends VistaWizardPage> collection)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Clearing should not be done
     */
    @Override
    public void clear()
    {
        throw new UnsupportedOperationException();
    }

    public int indexOfPageWithName(String name)
    {
        // Searches the name list, relying on shared positions; returns -1 for an absent name and
        // the first index for a repeated one.
        return OrderState.INSTANCE.getCurrentWizardPageNames().indexOf(name);
    }

    public String nameOfPageAtIndex(int position)
    {
        return OrderState.INSTANCE.getCurrentWizardPageNames().get(position);
    }

    @Override
    public VistaWizardPage remove(int location)
    {
        synchronized (pageLock)
        {
            // remove(int) on the name list drops that position, not an equal object; an
            // out-of-range index throws here before the page list changes.
            OrderState.INSTANCE.getCurrentWizardPageNames().remove(location);
            return removePageNoSideEffects(location);
        }
    }

    /**
     * Removing by object is not supported
     */
    @Override
    public boolean remove(Object object)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Removing several pages at once is not supported
     */
    @Override
    public boolean removeAll(Collection<?> collection)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Removing in the middle of a list is not supported
     */
    @Override
    protected void removeRange(int fromIndex, int toIndex)
    {
        throw new UnsupportedOperationException();
    }
}
