/*
 * Loads the raw licenses resource on a background AsyncTask and shows it as HTML in a WebView,
 * replacing the progress bar. show replaces any earlier dialog under the same tag. onCreateView
 * looks up the two views, and onActivityCreated starts the load. onDestroy cancels the task only
 * while mLicenseLoader is still set, and a successful display clears it.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import nz.co.garlerex.android.movie.abc.R;

public class OpenSourceLicensesDialog extends DialogFragment {

	WebView mWebView;
	ProgressBar mIndeterminateProgress;
	/**
	 * Non-null from the start of loading until the text is shown.
	 */
	AsyncTask<Void, Void, String> mLicenseLoader;

	public static OpenSourceLicensesDialog newInstance() {
		return new OpenSourceLicensesDialog();
	}

	/**
	 * The tag string is written out twice here, once for lookup and once for show, and both copies
	 * must stay equal for the earlier dialog to be found and removed.
	 */
	public static void show(FragmentManager frags) {

		FragmentTransaction ft = frags.beginTransaction();
		Fragment prev = frags.findFragmentByTag("licensesDialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		DialogFragment newFragment = newInstance();
		newFragment.show(ft, "licensesDialogFragment");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadLicenses();
	}

	private void loadLicenses() {
		mLicenseLoader = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread. Each line gets a trailing newline, and an IOException
				// ends reading and returns whatever text was read before it.
				InputStream inputStream = getActivity().getResources().openRawResource(R.raw.licenses);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder text = new StringBuilder();

				String line;

				try {
					while ((line = reader.readLine()) != null) {
						text.append(line);
						text.append("\n");
					}

					reader.close();
				} catch (IOException e) {

				}

				return text.toString();
			}

			@Override
			protected void onPostExecute(String text) {
				super.onPostExecute(text);

				// Skips the view updates if the fragment has lost its activity or the task was
				// cancelled.
				if (getActivity() != null && !isCancelled()) {
					mIndeterminateProgress.setVisibility(View.INVISIBLE);
					mWebView.setVisibility(View.VISIBLE);
					// The text is loaded as UTF-8 HTML with no base URL.
					mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
					mLicenseLoader = null;
				}
			}
		}.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().setTitle(R.string.licenses);
		// Inflate the layout for this fragment
		View layout = inflater.inflate(R.layout.fragment_opensource, container, false);
		mIndeterminateProgress = (ProgressBar) layout.findViewById(R.id.indeterminateProgress);
		mWebView = (WebView) layout.findViewById(R.id.webView);

		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a load still running when the fragment is destroyed, with interruption allowed.
		if (mLicenseLoader != null) {
			mLicenseLoader.cancel(true);
		}
	}
}
