/*
 * Hosts the loyalty login component in a child container and reports LOGIN_ATTEMPT as the login
 * state it brings about. When back is pressed and storage shows no logged-in member, the
 * controller is reset to NOT_LOGGED_IN before the base class handles back. This keeps the attempt
 * state from outliving the screen.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.login.ChangesLoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginState;
import nz.co.garlerex.android.movie.abc.feature.login.LoginStateController;
import nz.co.garlerex.android.movie.abc.ui.fragments.components.LoyaltyLoginComponent;

public class LoyaltyLoginContentFragment extends VistaContentFragment implements ChangesLoginState {
    private static final String TAG = "tag_Loyalty_Login_Content_Fragment";

    @Inject
    private LoyaltyMemberStorage mLoyaltyMemberStorage;

    @Inject
    private LoginStateController mLoginStateController;

    public static LoyaltyLoginContentFragment newInstance() {
        return new LoyaltyLoginContentFragment();
    }

    @Override
    public int getToolbarTitle() {
        return R.string.section_credits;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The component is added only on first creation. After a restore, the existing child is
        // kept under TAG.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            LoyaltyLoginComponent lonLoginComponent = LoyaltyLoginComponent.newInstance();
            transaction.replace(R.id.content_frame, lonLoginComponent, TAG);
            transaction.commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean loggedIn = mLoyaltyMemberStorage.isMemberLoggedIn();

        // Leaving without finishing a login resets the controller, so it is not left at the
        // LOGIN_ATTEMPT state this fragment announces.
        if (!loggedIn) {
            mLoginStateController.setCurrent(LoginState.NOT_LOGGED_IN);
        }

        // The return value still comes from the base class. This fragment changes state only and
        // never consumes back itself.
        return super.onBackPressed();
    }

    @Override
    public LoginState getNewState() {
        return LoginState.LOGIN_ATTEMPT;
    }
}
