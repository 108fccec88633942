/*
 * Builds one Volley request queue and an image loader backed by an in-memory bitmap cache, and
 * hands both out through getters. The constructor receives the application context through Guice
 * injection. It picks the HTTP stack by Android API level, creates the queue, sizes the cache from
 * the screen and wires the loader to that queue. Both objects sit in static fields, so every
 * instance shares them, and each new construction replaces them for all callers.
 */
package nz.co.garlerex.android.movie.abc.service.volley;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.inject.Inject;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

import nz.co.garlerex.android.movie.abc.VistaApplication;

import unnamed.ErrorLogger;
import com.google.common.base.Preconditions;

public class VolleyProvider {
    private static final String TAG = VolleyProvider.class.getSimpleName();

    /**
     * Static, so the queue is shared by every instance; the image loader below sends its image
     * requests through this same queue.
     */
    private static RequestQueue mRequestQueue;

    private static ImageLoader mImageLoader;


    @Inject
    public VolleyProvider(final VistaApplication context) {

        // On API levels 16 through 19 the queue gets a HurlStack built on TLSSocketFactory; every
        // other level uses Volley's default stack.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 19) {
            HurlStack hurlStack;
            try {
                SSLSocketFactory sslSocketFactory = new TLSSocketFactory();
                hurlStack = new HurlStack(null, sslSocketFactory);
            } catch (KeyManagementException e) {
                // If the socket factory cannot be built, the failure is logged and a plain
                // HurlStack is used, so a queue is still created on these levels.
                ErrorLogger.log("Could not create new stack for TLS v1.2");
                ErrorLogger.log(e, TAG);
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                ErrorLogger.log("Could not create new stack for TLS v1.2");
                ErrorLogger.log(e, TAG);
                hurlStack = new HurlStack();
            }
            mRequestQueue = Volley.newRequestQueue(context, hurlStack);
        } else {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        // The cache size comes from the screen size, so larger displays get a larger bitmap cache.
        int cacheSize = getCacheSize(context);

        LruBitmapCache bitmapCache = new LruBitmapCache(cacheSize);
        mImageLoader = new ImageLoader(mRequestQueue, bitmapCache);
    }


    /**
     * Returns three full screens of 4-byte pixels. For a 1080 x 1920 screen: 1080 * 1920 * 4 =
     * 8,294,400, and times 3 = 24,883,200, which is the value passed to LruBitmapCache.
     */
    private int getCacheSize(@NonNull final Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 4 bytes per pixel
        final int screenBytes = screenWidth * screenHeight * 4;

        return screenBytes * 3;
    }

    /**
     * Both getters use Preconditions.checkState to guard against use before any VolleyProvider has been
     * constructed.
     */
    public ImageLoader getImageLoader() {
        Preconditions.checkState(mImageLoader != null, "You must initialise the queue by calling " +
                "VolleyProvider.INSTANCE.init(context), preferably in an Application.onCreate override.");
        return mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        Preconditions.checkState(mRequestQueue != null, "You must initialise the queue by calling " +
                "VolleyProvider.INSTANCE.init(context), preferably in an Application.onCreate override.");
        return mRequestQueue;
    }
}
