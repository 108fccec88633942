/*
 * Base fragment that gives subclasses shared services and keeps a modal dialog and a
 * progress-button state alive when the fragment is recreated. onSaveInstanceState writes the
 * current dialog kind, its string resource and any error format arguments, plus the button text,
 * enabled flag and progress-bar visibility when the fragment implements StatefulProgressButton.
 * onCreate reads these back: it shows the dialog again at once and holds the button state in
 * mSavedState, which onActivityCreated applies once the subclass's views exist. showProgress and
 * hideProgress switch the button and progress bar and block or restore window touches through
 * VistaActivity. The fragment is on the event bus from onActivityCreated to onDestroyView, and the
 * ORMLite helper is obtained lazily and released in onDestroy.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.DataProvider;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.interfaces.StatefulProgressButton;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;

public class VistaFragment extends Fragment
{
	/**
	 * Keys for the dialog state. Button state uses the literal keys "buttonText", "buttonEnabled"
	 * and "inProgress", written in onSaveInstanceState and read in onCreate, so both places must
	 * change together.
	 */
	private static final String STATE_SHOWING_PROCESSING_DIALOG = "showingProcessingDialog";
	private static final String STATE_SHOWING_ERROR_DIALOG = "showingErrorDialog";
	private static final String STATE_PROCESSING_DIALOG_RESOURCE_ID = "processingDialogResourceId";
	private static final String STATE_ERROR_DIALOG_RESOURCE_ID = "errorDialogResourceId";
	private static final String STATE_ERROR_DIALOG_ARGS = "errorDialogArgs";

	/**
	 * The dialog on screen. Each show method dismisses it first, so at most one processing or
	 * error dialog is showing at a time.
	 */
	private AlertDialog mCurrentDialog;
	/**
	 * Decides what onSaveInstanceState writes. It goes back to NONE when dismissProcessingDialog
	 * runs or the error dialog's OK button is pressed.
	 */
	DialogType mCurrentDialogType = DialogType.NONE;
	/**
	 * Message resource of the current dialog. The value stays after dismissal but is only saved
	 * while the type is not NONE.
	 */
	private int mCurrentDialogResource;
	/**
	 * Format arguments of the error dialog's message, kept with its resource id.
	 */
	private Object[] mCurrentDialogArgs;

	/**
	 * Button state read in onCreate and applied in onActivityCreated. It is null when nothing was
	 * restored or after clearProgressState.
	 */
	private StatefulProgressButton.SavedState mSavedState;

	/**
	 * Non-null means one OpenHelperManager reference is held, which onDestroy must release.
	 */
	private VistaDbHelper mDbHelper;

	protected void clearProgressState()
	{
		mSavedState = null;
	}

	/**
	 * Closes whichever dialog is current, error or processing, and clears the type so the dialog
	 * is not restored.
	 */
	public void dismissProcessingDialog()
	{
		if( mCurrentDialog != null )
		{
			mCurrentDialog.dismiss();
		}

		mCurrentDialogType = DialogType.NONE;
	}

	public DataProvider getDataProvider()
	{
		// Needs an attached activity, because getActivity() is dereferenced here. The application
		// object must be a VistaApplication for the cast to succeed.
		Context context = getActivity().getApplicationContext();

		return ((VistaApplication) context).getDataProvider();
	}

	public VistaDbHelper getDbHelper()
	{
		// The first call acquires the helper; later calls reuse it until onDestroy releases it.
		if( mDbHelper == null )
		{
			mDbHelper = OpenHelperManager.getHelper(getVistaApplication().getApplicationContext(), VistaDbHelper.class);
		}

		return mDbHelper;
	}

	public OrderState getOrderState()
	{
		return OrderState.INSTANCE;
	}

	public StatefulProgressButton.SavedState getSavedState()
	{
		return mSavedState;
	}

	public VistaApplication getVistaApplication()
	{
		return ((VistaApplication) getActivity().getApplicationContext());
	}

	public void hideKeyboard( View viewToHideKeyboardFrom )
	{
		if( getActivity() != null )
		{
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(viewToHideKeyboardFrom.getWindowToken(), 0);
		}
	}

	public void hideProgress( int buttonTextResourceId )
	{
		// Callers must implement StatefulProgressButton, or this cast throws ClassCastException. A
		// null button or progress bar is skipped.
		StatefulProgressButton thisWithProgressButton = (StatefulProgressButton) this;

		if( thisWithProgressButton.getButton() != null )
		{
			thisWithProgressButton.getButton().setEnabled(true);

			// A zero id means no text, so the label is cleared instead of passing 0 to setText.
			if( buttonTextResourceId != 0 )
			{
				thisWithProgressButton.getButton().setText(buttonTextResourceId);
			}
			else
			{
				thisWithProgressButton.getButton().setText("");
			}
		}

		if( thisWithProgressButton.getProgressBar() != null )
		{
			thisWithProgressButton.getProgressBar().setVisibility(View.INVISIBLE);
		}

		// Restores touches even when showProgress was called with blockSelection false.
		setWindowTouchEnabled(true);
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);

		// Sign up for events
		VistaEventBus.INSTANCE.getBus().register(this);

		// getButton() must be non-null at this point, since its result is used without a check.
		if( mSavedState != null && this instanceof StatefulProgressButton )
		{
			StatefulProgressButton thisWithProgressButton = (StatefulProgressButton) this;
			thisWithProgressButton.getButton().setText(mSavedState.buttonText);
			thisWithProgressButton.getButton().setEnabled(mSavedState.buttonEnabled);

			// Only sets the bar to visible. Otherwise it keeps whatever visibility the layout
			// gives it.
			if( mSavedState.inProgress && thisWithProgressButton.getProgressBar() != null )
			{
				thisWithProgressButton.getProgressBar().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// Guice injects the fields of the concrete subclass, because the runtime object is passed.
		Injection.getInjector().injectMembers(this);

		if( savedInstanceState != null )
		{
			// onSaveInstanceState writes at most one of the two flags. For example, a saved ERROR
			// with resource R and args {"x"} calls showErrorDialog(R, "x"), which formats the same
			// message again.
			if( savedInstanceState.getBoolean(STATE_SHOWING_PROCESSING_DIALOG, false) )
			{
				showProcessingDialog(savedInstanceState.getInt(STATE_PROCESSING_DIALOG_RESOURCE_ID));
			}
			else if( savedInstanceState.getBoolean(STATE_SHOWING_ERROR_DIALOG, false) )
			{
				showErrorDialog(savedInstanceState.getInt(STATE_ERROR_DIALOG_RESOURCE_ID), (Object[]) savedInstanceState.getSerializable(STATE_ERROR_DIALOG_ARGS));
			}
		}

		// Check to see if this has a button we care about
		if( savedInstanceState != null && savedInstanceState.containsKey("buttonEnabled") && this instanceof StatefulProgressButton )
		{
			mSavedState = new StatefulProgressButton.SavedState();
			mSavedState.buttonEnabled = savedInstanceState.getBoolean("buttonEnabled");
			mSavedState.buttonText = savedInstanceState.getString("buttonText");
			mSavedState.inProgress = savedInstanceState.getBoolean("inProgress");
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Fragment's default returns null, so subclasses with a UI must override this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Closes any dialog so it does not outlive the fragment.
		dismissProcessingDialog();

		if( mDbHelper != null )
		{
			// Balances the single getHelper call in getDbHelper. Nulling the field lets a later
			// getDbHelper call acquire the helper again.
			OpenHelperManager.releaseHelper();
			mDbHelper = null;
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Clear our signup
		VistaEventBus.INSTANCE.getBus().unregister(this);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// Reset the support library's child fragment manager via reflection
		try
		{
			// If the field is missing or access is denied, detaching fails with a RuntimeException
			// that wraps the cause.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch( NoSuchFieldException e )
		{
			throw new RuntimeException(e);
		}
		catch( IllegalAccessException e )
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState(outState);

		// Text is saved only when present. "inProgress" is written only when a progress bar
		// exists; otherwise onCreate's getBoolean returns false.
		if( this instanceof StatefulProgressButton )
		{
			StatefulProgressButton thisWithProgressButton = (StatefulProgressButton) this;

			if( thisWithProgressButton.getButton() != null )
			{
				if( thisWithProgressButton.getButton().getText() != null )
				{
					outState.putString("buttonText", thisWithProgressButton.getButton().getText().toString());
				}
				outState.putBoolean("buttonEnabled", thisWithProgressButton.getButton().isEnabled());
			}

			if( thisWithProgressButton.getProgressBar() != null )
			{
				outState.putBoolean("inProgress", thisWithProgressButton.getProgressBar().getVisibility() == View.VISIBLE);
			}
		}

		// The error arguments array is stored with putSerializable, so every argument must be
		// serializable. For example, showErrorDialog(id, 3) saves id and {3}.
		switch( mCurrentDialogType )
		{
		case ERROR:
			outState.putBoolean(STATE_SHOWING_ERROR_DIALOG, true);
			outState.putInt(STATE_ERROR_DIALOG_RESOURCE_ID, mCurrentDialogResource);
			outState.putSerializable(STATE_ERROR_DIALOG_ARGS, mCurrentDialogArgs);
			break;
		case PROCESSING:
			outState.putBoolean(STATE_SHOWING_PROCESSING_DIALOG, true);
			outState.putInt(STATE_PROCESSING_DIALOG_RESOURCE_ID, mCurrentDialogResource);
			break;
		default:
			break;
		}
	}

	public void setWindowTouchEnabled( boolean enabled )
	{
		// Touch blocking only works inside a VistaActivity. With any other host, or when detached,
		// this call does nothing.
		if( getActivity() != null && getActivity() instanceof VistaActivity )
		{
			((VistaActivity) getActivity()).setWindowTouchEnabled(enabled);
		}
	}

	public void showErrorDialog( int resourceId, Object... args )
	{
		dismissProcessingDialog();

		// When detached, no dialog is created and the type stays NONE, so nothing is restored
		// later.
		if( getActivity() != null )
		{
			// args become format arguments of the resource string. The dialog is not cancelable,
			// so only OK closes it.
			mCurrentDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(getString(resourceId, args))
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int which )
						{
							dialog.dismiss();
							// Clearing the type stops a rotation after OK from bringing the error
							// back.
							mCurrentDialogType = DialogType.NONE;
						}
					}).create();
			mCurrentDialog.show();
			mCurrentDialogType = DialogType.ERROR;
			mCurrentDialogResource = resourceId;
			mCurrentDialogArgs = args;
		}
	}

	public void showProcessingDialog( int resourceId )
	{
		dismissProcessingDialog();

		if( getActivity() != null )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			View progressDialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_processing_dialog, null);
			TextView messageTextView = (TextView) progressDialogView.findViewById(R.id.fragment_processing_dialog_title);
			if( messageTextView != null )
			{
				messageTextView.setText(resourceId);
			}

			builder.setView(progressDialogView);
			builder.setCancelable(false);

			if( Build.VERSION.SDK_INT < 11 )
			{
				// Force the inverse background on pre-Honeycomb devices
				builder.setInverseBackgroundForced(true);
			}

			mCurrentDialog = builder.create();
			mCurrentDialog.show();
			mCurrentDialogType = DialogType.PROCESSING;
			mCurrentDialogResource = resourceId;
		}
	}

	public void showProgress( int buttonTextResourceId )
	{
		showProgress(buttonTextResourceId, true);
	}

	/**
	 * The same cast requirement as hideProgress applies. With blockSelection false, window touches
	 * stay enabled while the button shows progress.
	 */
	public void showProgress( int buttonTextResourceId, boolean blockSelection )
	{
		StatefulProgressButton thisWithProgressButton = (StatefulProgressButton) this;

		if( thisWithProgressButton.getButton() != null )
		{
			thisWithProgressButton.getButton().setEnabled(false);
			thisWithProgressButton.getButton().setText("");
		}

		if( thisWithProgressButton.getProgressBar() != null )
		{
			thisWithProgressButton.getProgressBar().setVisibility(View.VISIBLE);
		}

		if( blockSelection )
		{
			setWindowTouchEnabled(false);
		}
	}

	/**
	 * The kind of dialog the fragment shows, kept so it can be rebuilt after recreation.
	 */
	enum DialogType
	{
		NONE,
		ERROR,
		PROCESSING
	}
}
