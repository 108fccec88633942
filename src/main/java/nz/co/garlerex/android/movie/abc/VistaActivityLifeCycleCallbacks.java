/*
 * Sends a page view to the injected CrashReporter whenever an activity resumes, using the
 * activity's simple class name as the page name; every other lifecycle event is ignored. Resume
 * fires each time a screen returns to the foreground, so one screen can report many views in a
 * session.
 */
package nz.co.garlerex.android.movie.abc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.feature.crashreporting.CrashReporter;

/**
 * Registered by VistaApplication for every activity of the app: each screen that comes to the
 * front is reported as a page view.
 */
public class VistaActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final CrashReporter mCrashReporter;

    @Inject
    public VistaActivityLifeCycleCallbacks(CrashReporter crashReporter) {
        mCrashReporter = crashReporter;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // getSimpleName drops the package, so two activity classes with the same name in different
        // packages report as the same page.
        mCrashReporter.sendPageView(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
