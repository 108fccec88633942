package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import nz.co.garlerex.android.movie.abc.validation.BaseValidatorMultipleFields;

/**
 * Joined-fields check: passes when every joined field holds the same value, e.g. a password and
 * its confirmation.
 */
public class MatchingValuesValidator extends BaseValidatorMultipleFields {

    @Override
    public boolean doValidate(String[] values) {
        for (String value : values) {
            if (values[0] == null ? value != null : !values[0].equals(value)) {
                return false;
            }
        }
        return true;
    }
}
