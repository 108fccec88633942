package nz.co.garlerex.android.movie.abc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import stubserver.StubServer;

/**
 * Starts the app with Robolectric as its host: first the cinema server's stand-in (stubs/server)
 * on the port that the app's settings name, then the app from its launcher intent
 * (VistaApplication, then MainActivity). When the server's answers have arrived, it writes
 * target/screenshots/start.png of the first screen and prints the texts on it. README: "Start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the server's stand-in on the port of the app's settings, unless it is serving already. */
    @BeforeClass
    public static void serve() throws Exception {
        try {
            StubServer.start(StubServer.DEFAULT_PORT);
        } catch (BindException e) {
            // already serving: started for an earlier test class, or by hand (README)
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filmsAndCinemasLoaded();
            }
        });
        View root = activity.getWindow().getDecorView().getRootView();
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + png.getAbsolutePath());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }

    /** Builds and shows the activity that the launcher intent of the app names. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // where views are drawn (NATIVE graphics), they are drawn frame by frame, as on a device, so
        // that a page's transition ends and the page that it replaces no longer shows over it
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(true);
        }
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean filmsAndCinemasLoaded() {
        try {
            VistaApplication app = VistaApplication.getCurrent();
            return !app.getDataProvider().getCinemaData().getData().isEmpty()
                    && !app.getDataProvider().getFilmData().getData().isEmpty();
        } catch (NoDataAvailableException e) {
            return false;
        }
    }

    /** Runs the main looper, where the server's answers are delivered, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // the app's clock moves with the wait, so that its delayed tasks run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the shown text views under the view, in the order they are laid out. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
