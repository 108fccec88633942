package nz.co.garlerex.android.movie.abc.feature.signup;

/**
 * The sign-up steps in the order they are shown; each step moves on to the next value.
 */
public enum SignupStep {
    BASIC,
    CONTACT,
    PREFERENCES
}
