/*
 * Shows the about screen: it inflates the layout, fills in the app's version text from the package
 * manager, underlines the license label and makes a tap on it open the open source licenses
 * dialog. Each time the view is built it also applies the orientation stored in settings, and each
 * start marks About as the selected menu entry.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.fragments.dialog.OpenSourceLicensesDialog;
import nz.co.garlerex.android.movie.abc.ui.utils.RotationManager;

/**
 * About fragment.
 */
public class AboutContentFragment extends VistaContentFragment {
    @Inject
    private RotationManager mRotationManager;

    public AboutContentFragment() {
    }

    /**
     * Opens the licenses dialog through this fragment's fragment manager; the license label's
     * click listener calls it.
     */
    final void showLicensesFragment() {
        OpenSourceLicensesDialog.show(getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        try {
            // Looks up this app's own package with no extra flags, since only the version name and
            // version code are read from it.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionInfoString = getString(R.string.about_version_info, info.versionName, info.versionCode);
            ((TextView) view.findViewById(R.id.about_version_number)).setText(versionInfoString);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version view keeps whatever text the layout gives
            // it.
            e.printStackTrace();
        }

        TextView licenseView = (TextView) view.findViewById(R.id.about_license);
        // ORs in the underline flag so that any paint flags already set on the label are kept.
        licenseView.setPaintFlags(licenseView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (licenseView != null) {
            licenseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLicensesFragment();
                }
            });
        }
        mRotationManager.setRequestedOrientationFromSettings(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getVistaApplication().setSelectedMenuOption(MenuOption.About);
    }
}
