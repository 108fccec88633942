package nz.co.garlerex.android.movie.abc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.eventbus.MainThreadBus;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent.NetworkState;

/** The tests' own helpers, beside the launcher (StartApp) that starts the server and the app. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Lets the app's requests end, then drops its order and subscribers: a device starts the next
     * app in a new process, but Robolectric keeps the statics, the order state (with its user
     * session) and the event bus among them, for the next test.
     */
    public static void finish() throws Exception {
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VistaApplication.getCurrent().produceNetworkState().state == NetworkState.QUIET;
            }
        });
        OrderState.INSTANCE.reset();
        shadowOf(Looper.getMainLooper()).idle();
        // the next test's app has no stored user session: it makes its own
        OrderState.INSTANCE.resetUserSession();
        Field bus = VistaEventBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(null, new MainThreadBus());
    }

    /** Signs the member in on the loyalty login page on show. */
    public static void signIn(Activity activity, String user, String password) {
        ((TextView) activity.findViewById(R.id.user_name_edit_text)).setText(user);
        ((TextView) activity.findViewById(R.id.password_edit_text)).setText(password);
        activity.findViewById(R.id.loyalty_login_button).performClick();
    }

    /** Stores a setting as the server's settings are stored; null drops it, so the shipped value counts again. */
    public static void settings(String key, String value) {
        JsonObject settings = new JsonObject();
        settings.addProperty(key, value);
        VistaSettings.INSTANCE.storeJsonSettings(settings, false);
    }
}
