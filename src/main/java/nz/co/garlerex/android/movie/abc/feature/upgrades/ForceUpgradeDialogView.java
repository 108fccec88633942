package nz.co.garlerex.android.movie.abc.feature.upgrades;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import nz.co.garlerex.android.movie.abc.R;

/**
 * Shows the forced upgrade as a dialog that can't be cancelled. Its button opens the app store
 * URL; the activity's next resume checks again and shows the dialog anew while the installed
 * version is still below the minimum.
 */
public class ForceUpgradeDialogView implements ForceUpgradeView
{
    private final Activity mActivity;
    private AlertDialog mDialog;

    public ForceUpgradeDialogView(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public void showForceUpgrade(final String url)
    {
        // One dialog at a time, however often the check runs.
        if (mDialog != null && mDialog.isShowing())
            return;

        mDialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(R.string.forced_upgrade_message)
                .setPositiveButton(R.string.forced_upgrade_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    public void dismiss()
    {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
    }
}
