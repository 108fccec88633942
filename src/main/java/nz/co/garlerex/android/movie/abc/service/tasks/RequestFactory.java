/*
 * Builds ClientRequest subclasses by reflection, using the client class and client id held in the
 * connectivity settings.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.lang.reflect.Constructor;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;

import unnamed.ClientRequest;

public class RequestFactory {

    /**
     * The class must have a public (String, String) constructor. On any exception the stack trace
     * is printed and null is returned, so callers must handle null.
     */
    public static <T extends ClientRequest> T create(Class<T> clazz, ConnectivitySettings connectivitySettings) {
        T request = null;
        try {
            Constructor<T> constructor = clazz.getConstructor(String.class, String.class);
            request = constructor.newInstance(connectivitySettings.getClientClass(), connectivitySettings.getClientId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
