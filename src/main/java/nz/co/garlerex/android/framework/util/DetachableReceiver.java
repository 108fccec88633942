/*
 * Receives results through the ResultReceiver mechanism, on the supplied handler's thread when one
 * is given. The constructor requires a non-null ResultListener and throws NullPointerException
 * otherwise.
 */
package nz.co.garlerex.android.framework.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import unnamed.ResultListener;

/**
 * {@link android.os.ResultReceiver} that holds a reference to a result listener.
 */
public final class DetachableReceiver extends ResultReceiver {
    public DetachableReceiver(Handler handler, ResultListener receiver) {
        super(handler);

        if (receiver == null) {
            throw new NullPointerException("receiver");
        }

        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
    }

    private ResultListener receiver;
}
