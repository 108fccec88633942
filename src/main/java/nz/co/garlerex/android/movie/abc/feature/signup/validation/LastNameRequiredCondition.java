package nz.co.garlerex.android.movie.abc.feature.signup.validation;

import eu.inmite.android.lib.validations.form.iface.ICondition;

import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.feature.signup.settings.MemberFieldSettings;

/**
 * The checks on the last name field apply only when the member field settings require it.
 */
public class LastNameRequiredCondition implements ICondition<Object> {

    @Override
    public boolean evaluate(Object value) {
        // as the condition is defined via annotation, the settings
        // are fetched from the app injector
        MemberFieldSettings settings = Injection.getInjector().getInstance(MemberFieldSettings.class);
        return settings.getRequiredFields().lastName();
    }
}
