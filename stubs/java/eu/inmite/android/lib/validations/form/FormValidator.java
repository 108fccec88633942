// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.annotations.Condition;
import eu.inmite.android.lib.validations.form.annotations.Custom;
import eu.inmite.android.lib.validations.form.annotations.Joined;
import eu.inmite.android.lib.validations.form.annotations.ValidatorFor;
import eu.inmite.android.lib.validations.form.iface.ICondition;
import eu.inmite.android.lib.validations.form.iface.IValidationCallback;
import eu.inmite.android.lib.validations.form.iface.IValidator;
import eu.inmite.android.lib.validations.form.validators.MaxLengthValidator;
import eu.inmite.android.lib.validations.form.validators.MaxNumberValueValidator;
import eu.inmite.android.lib.validations.form.validators.MinLengthValidator;
import eu.inmite.android.lib.validations.form.validators.MinNumberValueValidator;
import eu.inmite.android.lib.validations.form.validators.NotEmptyValidator;
import eu.inmite.android.lib.validations.form.validators.RegExpValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the FormValidator of the inmite (komensky) form-validation library, which no
 * registry here serves; written from the app's calls.
 * <p>
 * Validates the views held in the fields of an object (a fragment, an activity ...) from the
 * annotations on those fields. A field is skipped when it holds no view, when its view is disabled,
 * or when its @Condition does not hold. The checks of a field run in their order and stop at the
 * first that fails, so a field reports at most one failure. A TextView is checked by its text (a
 * String), a CheckBox by whether it is checked, a Spinner by its selected item; @Joined checks
 * the texts of the views it names, as a String[].
 */
public final class FormValidator {

    /**
     * The validator class of each validation annotation; @Custom and @Joined name their own.
     */
    private static final Map<Class<? extends Annotation>, Class<? extends IValidator>> sValidatorClasses = new HashMap<>();

    /**
     * One instance of each validator and condition class, made on first use.
     */
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    static {
        registerValidator(NotEmptyValidator.class);
        registerValidator(RegExpValidator.class);
        registerValidator(MinLengthValidator.class);
        registerValidator(MaxLengthValidator.class);
        registerValidator(MinNumberValueValidator.class);
        registerValidator(MaxNumberValueValidator.class);
    }

    private FormValidator() {
    }

    /**
     * Makes the annotation that the class's @ValidatorFor names a validation annotation, checked
     * by that class. A later registration for the same annotation replaces the earlier one.
     */
    public static synchronized void registerValidator(Class<? extends IValidator<?>> validatorClass) {
        ValidatorFor validatorFor = validatorClass.getAnnotation(ValidatorFor.class);
        if (validatorFor == null) {
            throw new IllegalArgumentException(validatorClass.getName() + " has no @ValidatorFor");
        }
        sValidatorClasses.put(validatorFor.value(), validatorClass);
    }

    /**
     * The validator that checks the annotation, or null when it is no validation annotation.
     */
    public static synchronized IValidator getValidator(Annotation annotation) {
        Class<? extends IValidator> validatorClass;
        if (annotation instanceof Custom) {
            validatorClass = ((Custom) annotation).value();
        } else if (annotation instanceof Joined) {
            validatorClass = ((Joined) annotation).validator();
        } else {
            validatorClass = sValidatorClasses.get(annotation.annotationType());
        }
        return validatorClass == null ? null : (IValidator) getInstance(validatorClass);
    }

    /**
     * Checks every annotated view field of the target and its superclasses, then hands the result
     * and the failures, lowest order first, to the callback (when there is one).
     *
     * @return whether no field failed
     */
    public static synchronized boolean validate(Object target, IValidationCallback callback) {
        if (target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }

        List<ValidationFail> fails = new ArrayList<>();
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ValidationFail fail = validateField(target, field);
                if (fail != null) {
                    fails.add(fail);
                }
            }
        }

        Collections.sort(fails, new Comparator<ValidationFail>() {
            @Override
            public int compare(ValidationFail lhs, ValidationFail rhs) {
                return Integer.compare(lhs.order, rhs.order);
            }
        });
        if (callback != null) {
            callback.validationComplete(fails.isEmpty(), Collections.unmodifiableList(fails));
        }
        return fails.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static ValidationFail validateField(Object target, Field field) {
        if (!View.class.isAssignableFrom(field.getType())) {
            return null;
        }

        Condition condition = null;
        final List<Annotation> checks = new ArrayList<>();
        for (Annotation annotation : field.getAnnotations()) {
            if (annotation instanceof Condition) {
                condition = (Condition) annotation;
            } else if (getValidator(annotation) != null) {
                checks.add(annotation);
            }
        }
        if (checks.isEmpty()) {
            return null;
        }

        View view;
        try {
            field.setAccessible(true);
            view = (View) field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (view == null || !view.isEnabled()) {
            return null;
        }
        if (condition != null) {
            View conditionView = findView(view, condition.viewId());
            ICondition<Object> check = (ICondition<Object>) getInstance(condition.value());
            if (!check.evaluate(conditionView == null ? null : getValue(conditionView))) {
                return null;
            }
        }

        Collections.sort(checks, new Comparator<Annotation>() {
            @Override
            public int compare(Annotation lhs, Annotation rhs) {
                return Integer.compare(getValidator(lhs).getOrder(lhs), getValidator(rhs).getOrder(rhs));
            }
        });
        for (Annotation annotation : checks) {
            IValidator<Object> validator = getValidator(annotation);
            Object value = annotation instanceof Joined ? getTexts(view, ((Joined) annotation).value()) : getValue(view);
            boolean valid;
            try {
                valid = validator.validate(annotation, value);
            } catch (RuntimeException e) {
                // a value of a type the validator can't take, or a validator that throws, fails
                valid = false;
            }
            if (!valid) {
                return new ValidationFail(view, validator.getMessage(view.getContext(), annotation, value),
                        validator.getOrder(annotation));
            }
        }
        return null;
    }

    private static Object getValue(View view) {
        // CompoundButton is tested first: a CheckBox is a TextView too.
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof AdapterView) {
            return ((AdapterView<?>) view).getSelectedItem();
        }
        throw new IllegalArgumentException("No value to validate in " + view.getClass().getName());
    }

    private static String[] getTexts(View view, int[] viewIds) {
        String[] texts = new String[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            View joinedView = findView(view, viewIds[i]);
            Object value = joinedView == null ? null : getValue(joinedView);
            texts[i] = value == null ? null : value.toString();
        }
        return texts;
    }

    /**
     * The view itself when it has the id, else the view with the id in the same view tree.
     */
    private static View findView(View view, int viewId) {
        return view.getId() == viewId ? view : view.getRootView().findViewById(viewId);
    }

    private static Object getInstance(Class<?> clazz) {
        Object instance = sInstances.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot make a " + clazz.getName(), e);
            }
            sInstances.put(clazz, instance);
        }
        return instance;
    }

    /**
     * The first failed check of a field: the field's view and the message to show on it.
     */
    public static class ValidationFail {
        public final View view;
        public final String message;
        final int order;

        ValidationFail(View view, String message, int order) {
            this.view = view;
            this.message = message;
            this.order = order;
        }
    }
}
