/*
 * Holds two static helpers that build and show AlertDialogs at once from string resource ids. One
 * shows a message with a single OK button. The other asks the user to pick one of two options.
 */
package unnamed;

import nz.co.garlerex.android.movie.abc.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
    
    /**
     * The dialog can't be cancelled, so only the OK button closes it, and that button has no
     * listener.
     */
    public static void showMessageDialog(Context context, int titleResId,  int messageResId) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setCancelable(false)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, null)
                .create();
        alertDialog.show();
    }
    
    /**
     * Unlike the message dialog, this one can be cancelled by back or by an outside touch. The two
     * choices go on the positive and neutral buttons, each with the listener given.
     */
    public static void showChoiceDialog(Context context, int messageResId, int firstOptionResId, int secondOptionResId,
            DialogInterface.OnClickListener firstOptionListener,  DialogInterface.OnClickListener secondOptionListener)        {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setCancelable(true)
                .setPositiveButton(firstOptionResId, firstOptionListener)
                .setNeutralButton(secondOptionResId, secondOptionListener)
                .create();
        alertDialog.show();
    }
}
