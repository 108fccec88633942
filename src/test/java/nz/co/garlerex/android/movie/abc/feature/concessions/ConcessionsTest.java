/*
 * Drives the food and drink pages through the UI of the app, launched from its launcher against
 * StubServer: picks made inside a ticket order, a food-only order opened from the drawer, and
 * alternate and package items. Page lookups, taps and text reads come from TicketingWizardTest's
 * helpers; after each send a test waits on the order state until it holds the expected number of
 * items, then checks the totals shown.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import static nz.co.garlerex.android.movie.abc.StartApp.idleUntil;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.click;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.openDrawerEntry;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.page;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.pageFragment;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.row;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.string;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.tapRow;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.tapSeat;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.texts;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.toSeats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardCustomerDetailsFragment;

/**
 * Food and drink in the ticket order, and food-only orders from the drawer, with
 * the app started from its launcher against the cinema server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ConcessionsTest {

    @BeforeClass
    public static void serve() throws Exception {
        StartApp.serve();
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    /**
     * Polls the remote concession count of the order state, not the picks on screen, so it holds
     * only once a send has gone through.
     */
    private static Callable<Boolean> sentToTheOrder(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderState.INSTANCE.getRemoteSelectedConcessions().getTotalCount() == count;
            }
        };
    }

    /** From the drawer's food and drink entry to the food page of the cinema. */
    private static MainActivity foodOnly(String cinema) throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        openDrawerEntry(activity, MenuOption.FoodAndDrink);
        // The cinema list loads asynchronously, so its row is tapped only once its name shows.
        idleUntil(texts(activity, cinema));
        tapRow(activity.findViewById(R.id.content_frame), cinema);
        // Lands on the Snacks category, the page the tests then find by its Popcorn row.
        tapRow(page(activity, "Snacks"), "Snacks");
        return activity;
    }

    @Test
    public void foodPickedInTheTicketOrderIsSentWithItAndShownWithTheTickets() throws Exception {
        MainActivity activity = toSeats("Riverside", "Paper Kites", "3:00 PM");
        // One seat for each of the two adult tickets; the Next button is asserted enabled only
        // after both.
        tapSeat(activity, "A", "1");
        tapSeat(activity, "A", "2");
        View seats = page(activity, string(R.string.seat_selection_legend_companion));
        assertTrue(seats.findViewById(R.id.buttonNext).isEnabled());
        click(seats, R.id.buttonNext);

        View food = page(activity, "Popcorn");
        click(row(food, "Popcorn"), R.id.plus_button);
        click(row(food, "Popcorn"), R.id.plus_button);
        // Worked total: two adults at $37.00 in all plus two popcorns at $17.00 in all make
        // $54.00; the booking fee is added later.
        assertTrue(texts(food).contains(string(R.string.total_value, "$54.00")));
        click(food, R.id.button_Next);

        View summary = page(activity, string(R.string.concession_add_food_n_drink));
        // The summary row's quantity must carry both taps.
        assertEquals("2", ((TextView) row(summary, "Popcorn").findViewById(R.id.id_order_next_concessions_item_quantity)).getText().toString());
        click(summary, R.id.buttonNext);

        // Waits for the order to hold both popcorns before the details page and its total are
        // read.
        idleUntil(sentToTheOrder(2));
        View details = page(activity, string(R.string.total_value, "$55.50"));  // two adults, two popcorns and the booking fee
        assertTrue(texts(details).contains("Popcorn"));
        assertEquals(WizardCustomerDetailsFragment.class, pageFragment(activity).getClass());

        // the drawer's basket shows the order
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 0 of the drawer's adapter is the basket, built with no view to reuse; its texts
        // repeat the amounts traced above, with 55.50 = 54.00 + 1.50 fee.
        assertTrue(texts(drawer.getAdapter().getView(0, null, drawer)).containsAll(
                Arrays.asList("Paper Kites", "Riverside", "Adult", "37.00", "Popcorn", "17.00", "55.50")));
    }

    @Test
    public void foodOnlyOrderFromTheDrawerIsSentAndAnItemTakenOffIsRemovedFromTheOrder() throws Exception {
        MainActivity activity = foodOnly("Harbourside");
        View food = page(activity, "Popcorn");
        // Opened from the drawer, the order is marked food-only, and Next stays off until
        // something is picked.
        assertTrue(OrderState.INSTANCE.isFoodAndDrinkWizardOnly());
        assertFalse(food.findViewById(R.id.button_Next).isEnabled());

        click(row(food, "Popcorn"), R.id.plus_button);
        click(row(food, "Popcorn"), R.id.plus_button);
        click(food, R.id.button_Next);
        click(page(activity, string(R.string.concession_add_food_n_drink)), R.id.buttonNext);
        idleUntil(sentToTheOrder(2));
        // Two popcorns at $8.50 each, with no tickets and no booking fee, make $17.00.
        page(activity, string(R.string.total_value, "$17.00"));

        // Back returns from the details to the food summary, where one popcorn is taken off and
        // the order sent again; it must then hold one item, $8.50.
        activity.onBackPressed();
        View summary = page(activity, string(R.string.concession_add_food_n_drink));
        click(row(summary, "Popcorn"), R.id.id_order_next_concessions_item_button_minus);
        click(summary, R.id.buttonNext);
        idleUntil(sentToTheOrder(1));
        page(activity, string(R.string.total_value, "$8.50"));
    }

    @Test
    public void alternatesAndPackageChoicesAreAddedAsChosen() throws Exception {
        MainActivity activity = foodOnly("Harbourside");

        tapRow(page(activity, "Drinks"), "Drinks");
        tapRow(page(activity, "Soft Drink"), "Soft Drink");
        // The alternates' list is found before it fills; the wait then holds until the large size
        // shows.
        View choices = activity.findViewById(R.id.concession_item_list);
        idleUntil(texts(activity, "Soft Drink Large"));
        click(row(choices, "Soft Drink Large"), R.id.id_order_next_concessions_item_button_plus);
        activity.findViewById(R.id.confirmation_button).performClick();

        View summary = page(activity, "Soft Drink Large");
        click(summary, R.id.add_food_button);
        tapRow(page(activity, "Combos"), "Combos");
        tapRow(page(activity, "Movie Combo"), "Movie Combo");
        // The package page is ready once its counter of chosen items shows.
        idleUntil(texts(activity, "0 of 1 selected"));
        View combo = activity.findViewById(R.id.addButton);
        assertFalse(combo.isEnabled());  // the drink of the combo is still to be chosen
        // Checking the large drink fills the combo's one choice, which enables Add.
        click(row(activity.findViewById(R.id.list), "Soft Drink Large"), R.id.concessions_package_item_single_item_checkbox);
        assertTrue(combo.isEnabled());
        combo.performClick();

        // The summary line lists the combo's contents; the large drink and the combo together
        // total $17.50.
        summary = page(activity, "1 x Popcorn, 1 x Soft Drink Large");
        assertTrue(texts(summary).contains(string(R.string.total_value, "$17.50")));
    }
}
