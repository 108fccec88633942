/*
 * Runs every validation annotated on a target's fields and reports the failures. FieldFinder maps
 * each field's ValidationAccessor to a FieldInfo, the ordered list of annotation and validator
 * pairs. validate walks that map, skips disabled accessors and keeps at most one ValidationFail
 * per field, the first check that failed. Failures are sorted by the failing validator's order and
 * handed to the callback before the overall result is returned. All three public methods
 * synchronize on the FormValidator class, so a validation and an error clearing never run at the
 * same time.
 */
package nz.co.garlerex.android.movie.abc.validation;

import eu.inmite.android.lib.validations.form.annotations.AnnotationsHelper;
import eu.inmite.android.lib.validations.form.iface.IValidator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Automatic validation of classes with view holders and annotations.
 */
public class FormValidator
{
    /**
     * Clears all errors for target class
     */
    public static synchronized void clearErrors(Validatable target) {
        // Visits every field of the target, disabled or not.
        Map<ValidationAccessor, FieldInfo> fields = FieldFinder.getFieldsForTarget(target);
        for (Map.Entry<ValidationAccessor, FieldInfo> entry : fields.entrySet())
        {
            ValidationAccessor accessor = entry.getKey();
            //clear error – using 0 as resource ID
            accessor.handleError(0);
        }
    }

    /**
     * Runs the field's checks in list order and stops at the first failure, so no later check runs
     * once an earlier one fails; returns null when all pass, including for an empty list.
     */
    @SuppressWarnings("unchecked")
    private static ValidationFail performFieldValidations(Object target, FieldInfo fieldInfo, ValidationAccessor accessor)
    {
        for (ValidationInfo validationInfo : fieldInfo.validationInfoList)
        {
            Annotation annotation = validationInfo.annotation;
            String value;
            // Starting false means a throw from getValue or validate leaves the check failed.
            boolean isValid = false;

            try
            {
                value = accessor.getValue(annotation);
                isValid = validationInfo.validator.validate(annotation, value);
            }
            catch (Exception e)
            {
                // an exception during validation counts as a failed validation
            }

            if (!isValid)
            {
                Integer messageId = (Integer) AnnotationsHelper.getAnnotationValueWithName(annotation, "messageId");
                //first validation that was unsuccessful gains displaying error ID
                int order = validationInfo.validator.getOrder(annotation);
                // Example: checks A (order 2) then B (order 1) on one field; if A fails, the fail
                // carries order 2 and B is never tried.
                return new ValidationFail(accessor, messageId, order);
            }
        }
        return null;
    }

    public static synchronized boolean validate(Validatable target)
    {
        // Same as the two-argument form with a new DefaultValidationCallback, so failures are
        // still sorted and passed to a callback.
        return validate(target, new DefaultValidationCallback());
    }

    /**
     * Main validation method for target class
     */
    public static synchronized boolean validate(Validatable target, IValidationCallback callback)
    {
        // A null target is rejected before any lookup; a null callback is allowed and only skips
        // sorting and reporting.
        if (target == null)
        {
            throw new IllegalArgumentException("target cannot be null");
        }

        List<ValidationFail> errors = new ArrayList<>();
        boolean isValid = true;
        Map<ValidationAccessor, FieldInfo> fields = FieldFinder.getFieldsForTarget(target);
        for (Map.Entry<ValidationAccessor, FieldInfo> entry : fields.entrySet())
        {
            FieldInfo fieldInfo = entry.getValue();
            ValidationAccessor accessor = entry.getKey();
            // A disabled field yields no failure and cannot turn the result false.
            if (!accessor.isDisabled())
            {
                ValidationFail fail = performFieldValidations(target, fieldInfo, accessor);
                if (fail != null)
                {
                    errors.add(fail);
                    isValid = false;
                }
            }
        }
        if (callback != null)
        {
            // ordering the fails according to its order
            Collections.sort(errors, new ValidationFailComparator());
            // The callback gets a read-only view; the list is empty exactly when isValid is true,
            // since a fail is added at the same point isValid turns false.
            callback.validationComplete(isValid, Collections.unmodifiableList(errors));
        }
        return isValid;
    }

    /**
     * The checks of one accessor field, in their order.
     */
    static class FieldInfo
    {
        final List<ValidationInfo> validationInfoList;

        FieldInfo(List<ValidationInfo> validationInfoList)
        {
            this.validationInfoList = validationInfoList;
        }
    }

    /**
     * One validation annotation of a field and the validator that checks it.
     */
    static class ValidationInfo
    {
        final Annotation annotation;
        /**
         * Raw type, so the validate call on it is unchecked; the value passed is the accessor's
         * String.
         */
        final IValidator validator;

        ValidationInfo(Annotation annotation, IValidator validator)
        {
            this.annotation = annotation;
            this.validator = validator;
        }
    }

    /**
     * The first failed check of a field: its accessor, message and order.
     */
    public static class ValidationFail
    {
        public final ValidationAccessor validationAccessor;
        public final Integer messageId;
        public final int order;

        public ValidationFail(ValidationAccessor validationAccessor, Integer messageId, int order)
        {
            this.validationAccessor = validationAccessor;
            this.messageId = messageId;
            this.order = order;
        }
    }

    /**
     * Lower order first.
     */
    static class ValidationFailComparator implements Comparator<ValidationFail>
    {
        @Override
        public int compare(ValidationFail lhs, ValidationFail rhs)
        {
            // Integer.compare gives no overflow for extreme orders; equal orders compare as 0, and
            // Collections.sort is stable, so such fails keep map iteration order.
            return Integer.compare(lhs.order, rhs.order);
        }
    }

}
