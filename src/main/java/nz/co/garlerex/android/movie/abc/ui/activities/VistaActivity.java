/*
 * Hosts the app's content screens as fragments in a single content frame and drives navigation
 * between them, using an event bus to show a network-activity spinner. Menu choices go through
 * showFragmentForMenu, which builds a fragment from a factory. showFragment then makes that
 * fragment the new root and clears history, while showFragmentEnableBack pushes a fragment onto
 * the back stack. Back presses go first to the top fragment, then pop the stack, then fall back to
 * the Home screen, and only after that leave the activity. The current and root tags and the
 * back-enabled flag are kept across recreation through the saved-instance bundle.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.google.inject.Inject;
import com.google.inject.Injector;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.NetworkStateChangeEvent;
import nz.co.garlerex.android.movie.abc.feature.login.AnonymousMemberController;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateController;
import nz.co.garlerex.android.movie.abc.feature.login.SyncMemberPushStatusService;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaContentFragmentFactory;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.HomeContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

import android.support.v7.app.AppCompatActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Each show method ends in onFragmentChanged, so every navigation also updates login state,
 * ensures an anonymous member and syncs push status.
 */
public class VistaActivity extends AppCompatActivity {
	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Inner Classes
	////////////////////////////////////////////////////////////////////////////////////////////////
	class InnerEventListener {
		/**
		 * The activity whose spinner and progress flag the handler reads; the listener is
		 * registered and unregistered alongside the activity in onResume and onPause.
		 */
		final VistaActivity activity;

		InnerEventListener(VistaActivity activity) {
			this.activity = activity;
		}

		/**
		 * An ACTIVE state shows the spinner only while progress is enabled, but QUIET always hides
		 * it, so a disabled activity can still clear a spinner left visible; any other state does
		 * nothing.
		 */
		@Subscribe
		public void onNetworkStateChangeEvent(NetworkStateChangeEvent event) {
			switch (event.state) {
				case ACTIVE:
					if (activity.mProgressEnabled) {
						activity.showNetworkActivitySpinner();
					}
					break;
				case QUIET:
					activity.hideNetworkActivitySpinner();
					break;
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Constants
	////////////////////////////////////////////////////////////////////////////////////////////////
	private static final String STATE_CURRENT_CONTENT_FRAGMENT_TAG = "mCurrentContentFragmentTag";

	/**
	 * These keys pair the writes in onSaveInstanceState with the reads in onCreate, so each one
	 * must stay identical in both places.
	 */
	private static final String STATE_ROOT_FRAGMENT_TAG = "mRootFragmentTag";

	private static final String STATE_BACK_ENABLED = "backEnabled";

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fragments - Injections
	////////////////////////////////////////////////////////////////////////////////////////////////
	@Inject
	private Bus mBus;

	@Inject
	private LoginStateController mLoginStateController;

	@Inject
	private AnonymousMemberController mAnonymousMemberService;
	
	@Inject
	private LoyaltyService mLoyaltyService;

	@Inject
	private SyncMemberPushStatusService mSyncMemberPushStatusService;

	@Inject
	private LocationSettings mLocationSettings;
	
	@Inject
	private UiFlowSettings mUiFlowSettings;

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fragments - Fields
	////////////////////////////////////////////////////////////////////////////////////////////////
	boolean mProgressEnabled = true;

	/**
	 * Set only by showFragment; it stands in for the top back stack entry's tag when that entry
	 * has no name.
	 */
	private String mRootFragmentTag;
	/**
	 * Compared with menuOption.toString() in showFragmentForMenu so that choosing the option
	 * already on screen does not rebuild it; it is re-read from the back stack after each pop.
	 */
	private String mCurrentContentFragmentTag;
	private InnerEventListener mInnerEventListener;

	/**
	 * When false, onBackPressed ignores the key completely; setWindowTouchEnabled can set it
	 * independently of touch blocking.
	 */
	private boolean mBackEnabled = true;

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fragments - Methods (general)
	////////////////////////////////////////////////////////////////////////////////////////////////
	private String getFragmentTagAtTopOfBackStack() {
		FragmentManager fm = getSupportFragmentManager();

		// Returns null for an empty back stack. Entries pushed by showFragmentEnableBack carry
		// their tag as the entry name through addToBackStack(tag), and a nameless entry falls back
		// to the root tag.
		if (fm.getBackStackEntryCount() > 0) {
			String tag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
			if (tag != null) {
				return tag;
			}
			else {
				return mRootFragmentTag;
			}
		}

		return null;
	}

	final void hideNetworkActivitySpinner() {
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * The order matters: the login controller first sees the new fragment, then an anonymous
	 * member is created if nobody is logged in, and then the current loyalty member's push status
	 * is synced.
	 */
	private void onFragmentChanged(VistaContentFragment fragment) {
		mLoginStateController.onFragmentPushed(fragment);

		mAnonymousMemberService.createAnonymousMemberIfNotLoggedIn();

		//Make sure if a member is registered that they are also synced to the service
		mSyncMemberPushStatusService.syncIfNeeded(mLoyaltyService.getCurrentLoyaltyMember());
	}

	final void showNetworkActivitySpinner() {
		setProgressBarIndeterminateVisibility(true);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fragments - Methods (public)
	////////////////////////////////////////////////////////////////////////////////////////////////
	public void disableProgress() {
		// Clearing the flag stops later ACTIVE events from showing the spinner, and the spinner is
		// hidden now because it may already be visible.
		mProgressEnabled = false;
		hideNetworkActivitySpinner();
	}

	public void enableProgress() {
		mProgressEnabled = true;
	}

	public String getFilterSummary() {
		return getString(R.string.filteringcinemas_filters);
	}

	public Fragment getFragmentAtTopOfBackStack() {
		String tag = getFragmentTagAtTopOfBackStack();

		if (tag != null) {
			return getSupportFragmentManager().findFragmentByTag(tag);
		}

		return null;
	}

	public Fragment getVisibleFragment() {
		// The fragment manager's list can contain null slots, which are skipped; the first
		// fragment whose user-visible hint is set wins.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getUserVisibleHint()) {
				return fragment;
			}
		}

		return null;
	}

	public VistaApplication getVistaApplication() {
		return (VistaApplication) getApplication();
	}

	public boolean isBackEnabled() {
		return mBackEnabled;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Activity - Life Cycle
	////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed() {
		// The steps run in order: the top fragment may consume the press, then the stack pops; on
		// an empty stack any screen other than Home switches to Home, and only Home lets the
		// system finish the activity.
		if (isBackEnabled()) {
			if (!popBackStack()) {
				Fragment fragment = getVisibleFragment();
				if (!(fragment instanceof HomeContentFragment)) {
					showFragmentForMenu(MenuOption.Home);
					return;
				}

				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate sets up the window, or the
		// indeterminate progress bar is not available.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Injection has to come before setTheme, because the theme id is read from the injected UI
		// flow settings.
		Injector injector = Injection.getInjector();
		injector.injectMembers(this);

		// The theme has to be set before super.onCreate so that it applies to the views created
		// there.
		setTheme(mUiFlowSettings.getThemeId());

		super.onCreate(savedInstanceState);

		mInnerEventListener = new InnerEventListener(this);

		// On the first launch the tags stay null and back stays enabled; on a restore, back
		// defaults to true if its key is missing.
		if (savedInstanceState != null) {
			mCurrentContentFragmentTag =
					savedInstanceState.getString(STATE_CURRENT_CONTENT_FRAGMENT_TAG);
			mRootFragmentTag = savedInstanceState.getString(STATE_ROOT_FRAGMENT_TAG);
			mBackEnabled = savedInstanceState.getBoolean(STATE_BACK_ENABLED, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregistering here mirrors the registration in onResume, so bus events reach the
		// activity and the listener only while it is in the foreground.
		mBus.unregister(this);

		mBus.unregister(mInnerEventListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mBus.register(this);

		mBus.register(mInnerEventListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(STATE_CURRENT_CONTENT_FRAGMENT_TAG, mCurrentContentFragmentTag);
		outState.putString(STATE_ROOT_FRAGMENT_TAG, mRootFragmentTag);
		outState.putBoolean(STATE_BACK_ENABLED, mBackEnabled);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fragments - Traversal History
	////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean popBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();

		// Returns true when the top fragment consumed the back press itself or a pop happened, and
		// false when the stack is empty or the top tag finds no fragment.
		if (count > 0) {
			Fragment fragment = getFragmentAtTopOfBackStack();
			if (fragment != null) {
				if (fragment instanceof VistaContentFragment &&
				    ((VistaContentFragment) fragment).onBackPressed()) {
					return true;
				}

				// The pop is immediate so that the tag lookup on the next line already sees the
				// new top of the stack.
				boolean result = fm.popBackStackImmediate();
				mCurrentContentFragmentTag = getFragmentTagAtTopOfBackStack();

				return result;
			}
		}

		return false;
	}

	public void setBackEnabled(boolean enabled) {
		mBackEnabled = enabled;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Fragments - Replacing
	////////////////////////////////////////////////////////////////////////////////////////////////
	public void setWindowTouchEnabled(boolean enabled) {
		// Blocks or allows both touches and the back key together.
		setWindowTouchEnabled(enabled, enabled);
	}

	public void setWindowTouchEnabled(boolean enabled, boolean backEnabled) {
		// FLAG_NOT_TOUCHABLE only stops touch input, so back handling is switched separately
		// through mBackEnabled.
		if (enabled) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			                     WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}

		setBackEnabled(backEnabled);
	}

	/**
	 * The new fragment becomes both the current and the root tag; popping from entry 0 inclusive
	 * removes every back stack entry, and the replace is not added to the stack, so back from here
	 * leads to Home or exits.
	 */
	public void showFragment(VistaContentFragment fragment, String tag) {
		mCurrentContentFragmentTag = tag;
		mRootFragmentTag = tag;

		FragmentManager fm = getSupportFragmentManager();

		fm.popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		fm.beginTransaction()
				.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out_fade,
				                     R.anim.slide_left_in, R.anim.slide_left_out_fade)
				.replace(R.id.content_frame, fragment, tag).commit();

		onFragmentChanged(fragment);
	}

	/**
	 * The fragment is added to the back stack under its tag, and the last two animations play when
	 * it is popped; mRootFragmentTag is left unchanged.
	 */
	public void showFragmentEnableBack(VistaContentFragment fragment, String tag) {
		mCurrentContentFragmentTag = tag;

		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_from_middle, R.anim
						.shrink_from_topleft, R.anim.grow_from_topleft)
				.replace(R.id.content_frame, fragment, tag)
				.addToBackStack(tag)
				.commit();

		onFragmentChanged(fragment);
	}

	public void showFragmentForMenu(MenuOption menuOption) {
		showFragmentForMenu(menuOption, false);
	}

	/**
	 * The menu highlight is updated even when nothing new is shown. Basket highlights Cinemas or
	 * Films depending on the order's cinema-first state. For example, if Home is current, Home
	 * without force only re-highlights, while force rebuilds it. A null from the factory opens
	 * SettingsActivity for Settings and does nothing otherwise, and the current tag is left as it
	 * was.
	 */
	public void showFragmentForMenu(MenuOption menuOption, boolean force) {
		switch (menuOption) {
			case Basket:
				boolean cinemaFirst = OrderState.INSTANCE.isCinemaFirst().getValue();
				if (cinemaFirst) {
					getVistaApplication().setSelectedMenuOption(MenuOption.Cinemas);
				}
				else {
					getVistaApplication().setSelectedMenuOption(MenuOption.Films);
				}
				break;
			default:
				getVistaApplication().setSelectedMenuOption(menuOption);
				break;
		}

		if (force || !menuOption.toString().equals(mCurrentContentFragmentTag)) {
			VistaContentFragmentFactory factory = new VistaContentFragmentFactory();
			VistaContentFragment fragment = factory.getFragment(menuOption);

			if (fragment == null) {
				switch (menuOption) {
					case Settings:
						startActivity(new Intent(this, SettingsActivity.class));
						break;
					default:
						break;
				}
			}
			else {
				showFragment(fragment, menuOption.toString());
			}
		}
	}

}
