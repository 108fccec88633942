package nz.co.garlerex.android.movie.abc.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Builds intents that start the app's own activities.
 */
public class IntentFactory {

    private IntentFactory() {
    }

    public static Intent create(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }
}
