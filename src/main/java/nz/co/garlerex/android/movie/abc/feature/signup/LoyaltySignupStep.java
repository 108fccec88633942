/*
 * Step contract: nextStep branches on getStep and, once validate passes, copies input through
 * loadMemberDetailsInto.
 */
package nz.co.garlerex.android.movie.abc.feature.signup;

import unnamed.Member;

public interface LoyaltySignupStep {

    SignupStep getStep();

    void loadMemberDetailsInto(final Member member);

    boolean validate();
}
