/*
 * Screen operations that the ticket selection presenter drives: progress overlay, login and next
 * buttons, totals and the ticket list.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.wizard.ticketselection;

public interface WizardTicketSelectionView {
    public void hideProgress(int progressTagId);

    public void reloadTicketList();

    public void requestNextPage();

    public void setLoginButtonVisibility(int visibility);

    public void setNextButtonEnabled(boolean enabled);

    /**
     * Amounts are in cents, with loyalty points as read from the order state.
     */
    public void setTotals(int orderAmountCents, int savingsAmountCents, int orderLoyaltyAmount);

    public void showProgress(int progressTagId);

    public void updateTicketListFilters();
}
