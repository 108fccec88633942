/*
 * Drives the checkout of the app, launched from its launcher through the ticketing wizard, against
 * a second StubServer on a free port: validation of customer details, the payment page's
 * components, and each way to pay, from cards and gift cards to a member's balance and points, the
 * web gateway, WeChat Pay and Alipay. The order() helpers store the server's URLs in the settings,
 * launch, sign a member in when asked and walk to the customer details; toPayment goes on to the
 * payment page; pay and waitForBooking end each path. Paid states of gateways and Alipay are
 * switched on only inside a test and reset after it.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

import static nz.co.garlerex.android.movie.abc.TestApp.settings;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.click;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.dialogMessage;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.openDrawerEntry;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.page;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.pageFragment;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.scan;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.tapRow;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.texts;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.tickets;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.toast;
import static nz.co.garlerex.android.movie.abc.ui.fragments.wizard.TicketingWizardTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.StartApp;
import nz.co.garlerex.android.movie.abc.TestApp;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CardWalletData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.apppayment.ui.WXPayEntryActivity;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyMemberContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardCustomerDetailsFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.wizard.WizardPaymentFragment;
import stubserver.StubServer;

/**
 * The checkout: the customer details, the payment page and each way to pay, from
 * the launcher through the ticketing wizard, against a cinema server stand-in of this class, whose
 * payment gateways only these tests switch to paid. One adult ticket of Second Helping at
 * Harbourside tomorrow at 6:30 PM, its seat chosen by the server, costs $19.25 with the fee
 * ($16.25 at the member price).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp", shadows = CheckoutTest.PayingAlipay.class, instrumentedPackages = "com.alipay.sdk")
public class CheckoutTest {

    /**
     * Started on port 0, so it takes a free port and cannot clash with the default server; its
     * base URL goes into each order's settings, so its gateway state reaches only these tests.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void serve() throws Exception {
        // The default server is started first, as in the other test classes; StartApp.serve
        // ignores a port already in use.
        StartApp.serve();
        sServer = StubServer.start(0);
    }

    @After
    public void finish() throws Exception {
        // Reset before TestApp.finish, so a paid gateway or paying Alipay never carries over into
        // the next test's order.
        sServer.setGatewaysPaid(false);
        PayingAlipay.sPaid = false;
        TestApp.finish();
    }

    /**
     * Set by order(); every later helper reads and waits on this activity.
     */
    private MainActivity activity;

    /** Settings of the device that stand over the server's, set before the checkout's pages are made. */
    private final Map<String, String> deviceSettings = new LinkedHashMap<>();

    // ---- the way to the payment page ----

    private void waitForPage(final Class<? extends Fragment> type) throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(pageFragment(activity));
            }
        });
    }

    /**
     * findViewById returns null for an id not under the view, which here ends in a
     * NullPointerException.
     */
    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * Worked totals: the ticket page shows $18.50 for a guest and $15.50 for a member; the $0.75
     * booking fee added later makes the class's $19.25 and $16.25.
     */
    private View order(String member) throws Exception {
        // a member pays the member price, once the server has applied it
        return order(member, "Adult", 1, member != null ? "Total: $15.50" : "Total: $18.50");
    }

    /** Starts the app against this class's server, signs the member in if any, and orders the tickets up to the customer details. */
    private View order(String member, String ticket, int count, String total) throws Exception {
        String server = sServer.getBaseUrl();
        // Stored before launch, so the app's first requests already go to this class's server;
        // with automatic seat selection no seat is tapped.
        settings("vista_hostUrl", server);
        settings("vista_odataUrl", server + "/WSVistaWebClient/OData.svc/");
        settings("vista_cdnUrl", server + "/CDN");
        settings("vista_autoSeatSelection", "true");
        activity = (MainActivity) StartApp.launch();
        if (member != null) {
            View login = activity.getWindow().getDecorView();
            type(login, R.id.user_name_edit_text, member);
            // Each member account has its own password; any name but the first gets the second
            // password.
            type(login, R.id.password_edit_text, member.equals("alice") ? "popcorn1" : "nachos22");
            click(login, R.id.loyalty_login_button);
            // signed in, the app opens the member's page, over any page opened before
            StartApp.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoyaltyMemberContentFragment;
                }
            });
        }
        openDrawerEntry(activity, MenuOption.Cinemas);
        StartApp.idleUntil(texts(activity, "Harbourside"));
        tapRow(activity.findViewById(R.id.content_frame), "Harbourside");
        // dateIncrease moves the cinema's sessions to the next day, where the 6:30 PM session is.
        click(page(activity, "Harbourside"), R.id.dateIncrease);
        tapRow(page(activity, "Second Helping"), "Second Helping");
        tapRow(page(activity, "6:30 PM"), "6:30 PM");
        tickets(activity, ticket, count);
        // Finding the page by its total text also checks the price of the tickets chosen.
        click(page(activity, total), R.id.fragment_wizard_ticket_select_next_button);
        View concessions = page(activity, "Popcorn");
        // Applied after launch, so they stand over what the server sent at start, and before Next,
        // so the checkout pages read them when made.
        for (Map.Entry<String, String> setting : deviceSettings.entrySet()) {
            settings(setting.getKey(), setting.getValue());
        }
        click(concessions, R.id.button_Next);
        waitForPage(WizardCustomerDetailsFragment.class);
        return pageFragment(activity).getView();
    }

    private static void details(View page, String email) {
        type(page, R.id.fragment_component_customer_details_first_name_edit, "Sam");
        type(page, R.id.fragment_component_customer_details_last_name_edit, "Reed");
        type(page, R.id.fragment_component_customer_details_email_edit, email);
        type(page, R.id.fragment_component_customer_details_phone_edit, "+64 21 555 0100");
    }

    /** Orders up to the payment page, with the member's own details or Sam Reed's. */
    private WizardPaymentFragment toPayment(String member) throws Exception {
        View page = order(member);
        // A signed-in member's details come filled in, so only a guest's are typed.
        if (member == null) {
            details(page, "sam@example.com");
        }
        click(page, R.id.next_button);
        waitForPage(WizardPaymentFragment.class);
        return (WizardPaymentFragment) pageFragment(activity);
    }

    /** The message of the dialog that shows next, which is then closed. */
    private String waitForDialog() throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ShadowDialog keeps the last dialog even once dismissed, so isShowing is checked
                // too.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return dialogMessage();
    }

    private static View component(WizardPaymentFragment payment, String tag) {
        // Tags are the keys of the payment component map, as the tests' lists show; a tag not on
        // the page gives a NullPointerException.
        return payment.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void card(WizardPaymentFragment payment, String number) {
        View form = component(payment, "creditCard");
        type(form, R.id.payment_form_card_name_editText, "Sam Reed");
        type(form, R.id.payment_form_card_number_editText, number);
        type(form, R.id.payment_form_card_expiry_month_editText, "12");
        // Expiry two years from now, so the card is never expired whatever the date of the run.
        type(form, R.id.payment_form_card_expiry_year_editText, String.valueOf(DateTime.now().getYear() + 2));
        type(form, R.id.payment_form_card_security_editText, "123");
    }

    /** Accepts the terms and taps Pay now. */
    private void pay(WizardPaymentFragment payment) throws Exception {
        View terms = payment.getView().findViewById(R.id.fragment_wizard_payment_terms_and_conditions_checkbox);
        ((Checkable) terms).setChecked(true);
        click(payment.getView(), R.id.wizard_payment_pay_now_button);
    }

    private void waitForBooking() throws Exception {
        waitForBooking(true);
    }

    /** The booking page that the order opens, with its barcode, and its payment message if paid. */
    private void waitForBooking(boolean paid) throws Exception {
        // A one-element array, so the anonymous Callable can hand back the intent it finds.
        final Intent[] show = new Intent[1];
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Each started intent is consumed in turn, and those without the booking action
                // are dropped, so intents from earlier in the test never match.
                while (show[0] == null && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                    show[0] = MainActivity.ACTION_SHOW_BOOKING.equals(intent.getAction()) ? intent : null;
                }
                return show[0] != null;
            }
        });
        // the activity is singleTop: the booking page opens in it
        new Instrumentation().callActivityOnNewIntent(activity, show[0]);
        // The booking page is ready once its barcode reference shows with text; only then is the
        // payment message checked.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View barcode = activity.findViewById(R.id.barcode_reference);
                return barcode != null && barcode.isShown() && !texts(barcode).isEmpty();
            }
        });
        // The payment message must show exactly when the order was paid; a free order expects it
        // hidden.
        assertEquals(paid, activity.findViewById(R.id.payment_successful).isShown());
    }

    // ---- customer details ----

    @Test
    public void customerDetailsAreCheckedBeforeThePaymentPage() throws Exception {
        View page = order(null);
        assertFalse(page.findViewById(R.id.next_button).isEnabled());  // every field empty

        // An address with nothing after the dot-less domain passes the non-empty check but not the
        // email check, so the page stays and the field holds the invalid-email error.
        details(page, "sam@example");
        click(page, R.id.next_button);
        assertTrue(pageFragment(activity) instanceof WizardCustomerDetailsFragment);
        assertEquals(activity.getString(R.string.customer_details_validation_error_email_invalid),
                ((EditText) page.findViewById(R.id.fragment_component_customer_details_email_edit)).getError().toString());

        type(page, R.id.fragment_component_customer_details_email_edit, "sam@example.com");
        click(page, R.id.next_button);
        waitForPage(WizardPaymentFragment.class);
    }

    @Test
    public void aFreeOrderIsCompletedWithoutThePaymentPage() throws Exception {
        View page = order("alice", "Member Reward", 1, "Total: $0.00");  // paid with points, and no booking fee
        click(page, R.id.next_button);
        // Straight from the details to the booking, with no payment message expected.
        waitForBooking(false);
    }

    // ---- the payment page and a credit card ----

    @Test
    public void aCardPaysTheOrderAndTheBookingOpensWithItsBarcode() throws Exception {
        WizardPaymentFragment payment = toPayment(null);
        // For a guest with default settings the components come in this order; a member or the web
        // method changes the list in other tests.
        assertEquals(Arrays.asList("creditCard", "weChatPayment", "alipayPayment", "giftCard"),
                new ArrayList<>(Injection.getInjector().getInstance(PaymentComponentManager.class).getComponentMap().keySet()));

        card(payment, "4111111111111111");
        pay(payment);
        waitForBooking();
    }

    @Test
    public void unacceptedTermsAndABadCardNumberStopThePaymentAndARememberedCardIsOfferedNextTime() throws Exception {
        WizardPaymentFragment payment = toPayment(null);
        card(payment, "4111111111111112");  // fails the check digit
        // Pay tapped with the terms unticked stops at a toast before the card is checked.
        click(payment.getView(), R.id.wizard_payment_pay_now_button);
        assertEquals(activity.getString(R.string.vista_wizard_payment_terms_and_conditions_error), toast());
        // With the terms ticked the card number is checked next and refused, and the payment page
        // stays resumed.
        pay(payment);
        EditText number = (EditText) component(payment, "creditCard").findViewById(R.id.payment_form_card_number_editText);
        assertEquals(activity.getString(R.string.credit_card_payment_validation_error_card_number_invalid), number.getError().toString());
        assertTrue(payment.isResumed());

        // The corrected number and the remember box make this payment also keep the card on the
        // device.
        number.setText("4111111111111111");
        ((Checkable) component(payment, "creditCard").findViewById(R.id.payment_form_remember_credit_card_details_checkBox)).setChecked(true);
        pay(payment);
        waitForBooking();

        // the next order offers the card kept on the device, masked, and pays with it
        payment = toPayment(null);
        number = (EditText) component(payment, "creditCard").findViewById(R.id.payment_form_card_number_editText);
        // Twelve dots, then the last four digits of 4111111111111111; only the security code is
        // typed again.
        assertEquals("............1111", number.getText().toString());
        type(component(payment, "creditCard"), R.id.payment_form_card_security_editText, "123");
        pay(payment);
        waitForBooking();
    }

    @Test
    public void aMembersRememberedCardGoesToTheWallet() throws Exception {
        WizardPaymentFragment payment = toPayment("bob");  // bob's wallet is empty
        card(payment, "5500000000000004");
        ((Checkable) component(payment, "creditCard").findViewById(R.id.payment_form_remember_credit_card_details_checkBox)).setChecked(true);
        pay(payment);
        waitForBooking();
        // The wallet fills asynchronously after the booking, so its size is polled; a
        // NoDataAvailableException means it has not loaded yet.
        final CardWalletData wallet = Injection.getInjector().getInstance(CardWalletData.class);
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    return wallet.getData().size() == 1;
                } catch (NoDataAvailableException e) {
                    return false;
                }
            }
        });
        // The masked number keeps the last four digits, 0004, and the expiry is December two years
        // on, as card() typed it.
        assertEquals("************0004", wallet.getData().get(0).getMaskedCardNumber());
        assertEquals("Expires Dec/" + (DateTime.now().getYear() + 2), wallet.getData().get(0).getFormattedExpiry(activity));
    }

    // ---- gift cards, and split payments ----

    /** Enters the gift card and its PIN, or with no PIN presses Go on the number. */
    private void giftCard(WizardPaymentFragment payment, String number, String pin) throws Exception {
        ShadowToast.reset();  // a toast of the last card would end the wait at once
        View form = component(payment, "giftCard");
        // A null number leaves the field as a scan filled it.
        if (number != null) {
            type(form, R.id.fragment_component_gift_card_barcode, number);
        }
        // DONE on the PIN field, or with no PIN GO on the number field, is what submits the card.
        if (pin != null) {
            EditText pinField = (EditText) form.findViewById(R.id.fragment_component_gift_card_pin);
            pinField.setText(pin);
            pinField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            ((EditText) form.findViewById(R.id.fragment_component_gift_card_barcode)).onEditorAction(EditorInfo.IME_ACTION_GO);
        }
        final PaymentPresenter presenter = Injection.getInjector().getInstance(PaymentPresenter.class);
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any outcome ends the wait: a partial payment added, a toast, or a dialog
                // showing.
                return !presenter.getPartialPayments().isEmpty() || toast() != null
                        || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void aGiftCardPaysPartAndACardTheRestButAnExpiredCardIsRefused() throws Exception {
        WizardPaymentFragment payment = toPayment(null);
        giftCard(payment, "6000000000003", "3333");
        // The expired card is refused with a toast naming its number, and no payment is added.
        assertEquals(activity.getString(R.string.payment_giftcard_expired, "6000000000003"), toast());

        // the camera starts the scanner app, whose answer fills in the number; $8 on it
        scan(activity, component(payment, "giftCard"), R.id.fragment_component_gift_card_camera_image, "6000000000002");
        giftCard(payment, null, "2222");
        // Worked number: $19.25 less the $8.00 on the card leaves $11.25 outstanding.
        assertTrue(texts(payment.getView()).contains(activity.getString(R.string.payment_outstanding, "$11.25")));
        // leaving now would drop the gift card's payment, so back asks first; No stays
        activity.onBackPressed();
        // The lost-changes question shows before leaving; afterwards the payment page is still
        // resumed.
        assertEquals(activity.getString(R.string.vista_wizard_payment_lost_changes_msg), dialogMessage());
        assertTrue(payment.isResumed());

        // A card pays the outstanding rest and the order completes.
        card(payment, "5500000000000004");
        pay(payment);
        waitForBooking();
    }

    @Test
    public void withTheGiftCardPinHiddenGoOnTheNumberAddsTheGiftCard() throws Exception {
        // Stored before the order, so the payment page is built with the PIN hidden.
        settings("vista_giftCardPINVisible", "false");
        // Worked number: $55.50 for three tickets plus three $0.75 fees is $57.75; the card's
        // $50.00 leaves $7.75.
        View page = order(null, "Adult", 3, "Total: $55.50");  // more than the $50 on the card
        details(page, "sam@example.com");
        click(page, R.id.next_button);
        waitForPage(WizardPaymentFragment.class);
        WizardPaymentFragment payment = (WizardPaymentFragment) pageFragment(activity);
        EditText number = (EditText) component(payment, "giftCard").findViewById(R.id.fragment_component_gift_card_barcode);
        // With no PIN field, the number field's keyboard action is GO, which giftCard then uses.
        assertEquals(EditorInfo.IME_ACTION_GO, number.getImeOptions());
        giftCard(payment, "6000000000001", null);
        assertTrue(texts(payment.getView()).contains(activity.getString(R.string.payment_outstanding, "$7.75")));
    }

    @Test
    public void aDeclinedPaymentOffersRetryAndCancelDropsThePayments() throws Exception {
        WizardPaymentFragment payment = toPayment(null);
        giftCard(payment, "6000000000001", "9999");  // the balance covers the order, but the PIN is wrong
        // The decline shows the payment-failed dialog, read by waitForDialog.
        assertEquals(activity.getString(R.string.payment_failed_error_message), waitForDialog());
        View stop = payment.getView().findViewById(R.id.wizard_payment_stop_now_button);
        // After a decline the page offers Stop and turns Pay now into Retry.
        assertTrue(stop.isShown());
        assertEquals(activity.getString(R.string.vista_btn_retry),
                ((TextView) payment.getView().findViewById(R.id.wizard_payment_pay_now_button)).getText().toString());

        // Stop drops every partial payment taken so far.
        stop.performClick();
        assertTrue(Injection.getInjector().getInstance(PaymentPresenter.class).getPartialPayments().isEmpty());
    }

    // ---- a member's saved card, card balance and points ----

    @Test
    public void aMembersSavedCardPays() throws Exception {
        WizardPaymentFragment payment = toPayment("alice");
        // A member's list adds the wallet card, keyed by its wallet token, the member's card
        // balance and points, before the gift card.
        assertEquals(Arrays.asList("creditCard", "weChatPayment", "alipayPayment", "walletCard_WT-alice-1", "loyaltyCard", "payWithPoints", "giftCard"),
                new ArrayList<>(Injection.getInjector().getInstance(PaymentComponentManager.class).getComponentMap().keySet()));
        View wallet = component(payment, "walletCard_WT-alice-1");
        // The saved card shows masked, with its stored expiry.
        assertTrue(texts(wallet).containsAll(Arrays.asList("************4242", "Expires Dec/2029")));
        wallet.findViewById(R.id.radio_btn).performClick();
        pay(payment);
        waitForBooking();
    }

    /**
     * Types into the first text field of the password dialog, confirms, and idles so the check's
     * outcome shows.
     */
    private void password(String password) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), EditText.class, fields);
        fields.get(0).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMembersCardPaysFromItsBalanceOnceThePasswordIsConfirmed() throws Exception {
        WizardPaymentFragment payment = toPayment("bob");  // $4.35 on his card
        component(payment, "loyaltyCard").findViewById(R.id.fragment_component_basic_payment_radio_button).performClick();
        pay(payment);
        // A wrong password gives a toast and adds no payment, so Pay can be tapped again.
        password("wrong");
        assertEquals(activity.getString(R.string.VerifyPasswordDialog_IncorrectPassword), toast());
        assertTrue(Injection.getInjector().getInstance(PaymentPresenter.class).getPartialPayments().isEmpty());

        pay(payment);
        password("nachos22");
        // Worked number: the balance's $4.35 is taken, leaving $16.25 − $4.35 = $11.90 for the
        // card.
        assertEquals("$4.35", texts(payment.getView().findViewById(R.id.partial_payment_amount)).get(0));
        card(payment, "5500000000000004");
        pay(payment);
        waitForBooking();
    }

    @Test
    public void pointsPayWhatTheyCoverAndACardTheRest() throws Exception {
        WizardPaymentFragment payment = toPayment("bob");  // his points cover a few dollars
        component(payment, "payWithPoints").findViewById(R.id.points_radio_button).performClick();
        pay(payment);
        // the payment's line tells what the points pay
        String paid = texts(payment.getView().findViewById(R.id.partial_payment_amount)).get(0);
        // The amount line reads as whole points and the dollars they cover, in the form "N points
        // ($D.DD)".
        assertTrue(paid, paid.matches("\\d+ points \\(\\$\\d+\\.\\d\\d\\)"));
        card(payment, "5500000000000004");
        pay(payment);
        waitForBooking();
        // The booking page records a positive number of points spent.
        assertTrue(Double.parseDouble(texts(activity.findViewById(R.id.user_points_points_spent)).get(0)) > 0);
    }

    // ---- the web pay page, WeChat Pay and Alipay, which the tests alone pay ----

    /** The activity of the type that the app started last, started as the device does. */
    private <T extends android.app.Activity> T started(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent = shadowOf(activity).getNextStartedActivity();
                // Keeps the last intent seen while draining the queue, so the wait holds until the
                // newest start is of the wanted type.
                started[0] = intent != null ? intent : started[0];
                return started[0] != null && started[0].getComponent().getClassName().endsWith(type.getSimpleName());
            }
        });
        // Robolectric only records the start, so the activity is built and set up here from that
        // intent.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The app comes back to the front once the app or page over it has finished. */
    private void backToApp() {
        // Pause then resume runs the activity's resume work, as when the page over it closes.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
    }

    /** Plays the web view: each page's link is tapped until the app takes the navigation over. */
    private static void follow(WebView view, String url) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The loop ends when the app's WebViewClient claims a link, that is when it takes the
        // navigation over; links it lets through are fetched in turn.
        do {
            // Each page is fetched over HTTP directly and its first link taken; a page with no
            // link fails the assertion.
            try (InputStream in = new URL(url).openStream()) {
                Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                assertTrue(link.find());
                url = link.group(1);
            }
        } while (!client.shouldOverrideUrlLoading(view, url));
    }

    @Test
    public void theWebPaymentIsMadeOnTheGatewaysPageAndCompletesOnItsReturnOrOnTryAgain() throws Exception {
        settings("vista_paymentMethod", "WEB");
        WizardPaymentFragment payment = toPayment(null);
        // With WEB as the method, the web payment replaces the card form at the head of the list.
        assertEquals(Arrays.asList("webPayment", "weChatPayment", "alipayPayment", "giftCard"),
                new ArrayList<>(Injection.getInjector().getInstance(PaymentComponentManager.class).getComponentMap().keySet()));
        pay(payment);

        WebPaymentActivity web = started(WebPaymentActivity.class);
        WebView view = (WebView) web.findViewById(R.id.WebViewPayments);
        // Switched to paid before the gateway's pages are followed, so the return reports a
        // payment.
        sServer.setGatewaysPaid(true);
        follow(view, shadowOf(view).getLastLoadedUrl());
        // The web page finishes once the app has taken the return link.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.isFinishing();
            }
        });
        // paid, but the server can't be reached to complete the order: asked whether the card was charged, Try again completes it
        settings("vista_hostUrl", "http://localhost:1");
        // Coming back to the front makes the app try to complete the order, which fails while the
        // host is unreachable.
        backToApp();
        StartApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog charged = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.purchase_failure_description_0), String.valueOf(shadowOf(charged).getMessage()));
        // The host is restored before Try again, the neutral button, so the retry completes the
        // order.
        settings("vista_hostUrl", sServer.getBaseUrl());
        charged.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitForBooking();
    }

    @Test
    public void aReturnWithNoGatewayPageBeforeItLeavesTheOutcomeUnknown() throws Exception {
        settings("vista_paymentMethod", "WEB");
        pay(toPayment(null));
        WebPaymentActivity web = started(WebPaymentActivity.class);
        WebView view = (WebView) web.findViewById(R.id.WebViewPayments);
        sServer.setGatewaysPaid(true);
        // The known return URL is claimed though no gateway page was shown first; the test expects
        // the unknown-outcome dialog, with the web page left open.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, WebPaymentActivity.KNOWN_RETURN_URL));
        StartApp.idleUntil(() -> web.getSupportFragmentManager().findFragmentByTag("PaymentUnknownDialog") != null);
        AlertDialog unknown = (AlertDialog) ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag("PaymentUnknownDialog")).getDialog();
        assertEquals(web.getString(R.string.payment_unknown), String.valueOf(shadowOf(unknown).getMessage()));
        assertFalse(web.isFinishing());
    }

    @Test
    public void withWebPaymentOnlyTheCustomerDetailsGoStraightToTheGatewaysPage() throws Exception {
        settings("vista_paymentMethod", "WEB");
        deviceSettings.put("vista_giftCardPaymentEnabled", "false");  // the server has them on
        deviceSettings.put("vista_loyaltyPointPaymentEnabled", "false");
        View page = order(null);
        // With the other ways to pay off, the details page's button reads Buy now and leads
        // straight to the web page.
        assertEquals(activity.getString(R.string.buy_now), ((TextView) page.findViewById(R.id.next_button)).getText().toString());
        details(page, "sam@example.com");
        click(page, R.id.next_button);
        started(WebPaymentActivity.class);
    }

    /** The WeChat app, installed as the SDK checks for it (its signature, the version of its SDK). */
    private static void installWeChat(int version) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is the SDK's own constant, read by reflection, so the SDK's check of the
        // installed app passes.
        weChat.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK version in the metadata decides whether the SDK counts WeChat as able to pay.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", version);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatPayNeedsTheWeChatAppAndCompletesOnceItAnswersPaid() throws Exception {
        WizardPaymentFragment payment = toPayment(null);
        component(payment, "weChatPayment").findViewById(R.id.app_payment_radio).performClick();
        pay(payment);
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        // With WeChat not installed, Pay shows the install hint.
        assertEquals(activity.getString(R.string.wechat_install_hint), String.valueOf(shadowOf(hint).getMessage()));
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        installWeChat(570425344);  // too old to pay
        pay(payment);
        hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wechat_hint), String.valueOf(shadowOf(hint).getMessage()));
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Neither the missing nor the old app starts anything: the payment page stays and no
        // activity was started.
        assertTrue(payment.isResumed());
        assertNull(shadowOf(activity).getNextStartedActivity());

        installWeChat(570425345);
        pay(payment);
        // the app is started once the server has answered the payment's start
        final Intent[] weChat = new Intent[1];
        // The assignment inside the lambda keeps the intent that ends the wait.
        StartApp.idleUntil(() -> (weChat[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", weChat[0].getComponent().getPackageName());
        // Paid only now, after WeChat was started, so the server's check of the answer finds the
        // payment.
        sServer.setGatewaysPaid(true);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        waitForBooking();
    }

    /** WeChat answers, through its SDK's channel, at the app's pay entry, which closes; the app comes back. */
    private void weChatAnswers(int errCode) throws Exception {
        // Paused as when WeChat is in front; resumed once its answer has been handled.
        new Instrumentation().callActivityOnPause(activity);
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        // The answer is sent as the SDK's channel sends it, addressed to the app's
        // wxapi.WXPayEntryActivity, which started() then builds.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        // The entry activity must close at once after taking the answer.
        assertTrue(started(WXPayEntryActivity.class).isFinishing());
        new Instrumentation().callActivityOnResume(activity);
    }

    @Test
    public void weChatPayCancelledInWeChatLeavesThePaymentPageUnpaid() throws Exception {
        installWeChat(570425345);
        WizardPaymentFragment payment = toPayment(null);
        component(payment, "weChatPayment").findViewById(R.id.app_payment_radio).performClick();
        pay(payment);
        StartApp.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        sServer.setGatewaysPaid(true);  // a paid answer would now complete the order
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));  // a check of a paid answer would have started
        assertTrue(payment.isResumed());
        // A cancel leaves no dialog, starts nothing, and Pay now keeps its label.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.vista_wizard_payment_pay_now_button),
                ((TextView) payment.getView().findViewById(R.id.wizard_payment_pay_now_button)).getText().toString());
    }

    /** Plays the Alipay app, paid, in place of the billing stand-in's answer while a test asks. */
    @Implements(PayTask.class)
    public static class PayingAlipay {
        /**
         * Static, since Robolectric makes a shadow for each PayTask; reset after every test.
         */
        static boolean sPaid;

        @RealObject
        PayTask mReal;

        @Implementation
        protected String pay(String orderInfo) {
            // When paid, returns a fixed paid result string; otherwise the real pay method runs.
            return sPaid ? "resultStatus={9000};memo={};result={}"
                    : (String) Shadow.directlyOn(mReal, PayTask.class, "pay", ClassParameter.from(String.class, orderInfo));
        }
    }

    @Test
    public void alipayAnswersNotPaidUnlessATestPaysAndThenTheGatewayIsAsked() throws Exception {
        WizardPaymentFragment payment = toPayment(null);
        component(payment, "alipayPayment").findViewById(R.id.app_payment_radio).performClick();
        pay(payment);
        // Without the shadow paying, the SDK answers not paid and the failed dialog shows.
        assertEquals(activity.getString(R.string.payment_status_pay_failed), waitForDialog());

        // Alipay says paid, but the gateway has no payment: the check fails, and Retry checks again
        PayingAlipay.sPaid = true;
        pay(payment);
        final FragmentManager dialogs = payment.getChildFragmentManager();
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogs.findFragmentByTag("VerifyPaymentFailedDialog") != null;
            }
        });
        // The dialog fragment is found by tag among the payment page's child fragments.
        AlertDialog failed = (AlertDialog) ((DialogFragment) dialogs.findFragmentByTag("VerifyPaymentFailedDialog")).getDialog();
        assertEquals(activity.getString(R.string.dialog_verify_payment_failed), String.valueOf(shadowOf(failed).getMessage()));
        // The gateway is switched to paid before Retry, the neutral button, so the second check
        // succeeds.
        sServer.setGatewaysPaid(true);
        failed.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitForBooking();
    }
}
