// Stand-in for the inmite form-validation library (eu.inmite.android.lib.validations), which no
// registry here serves: it validates the annotated views of a form for real.
package eu.inmite.android.lib.validations.form.iface;

/**
 * Decides from the value of the view that a Condition names whether the annotated field is checked
 * at all. Implementations need a public no-argument constructor.
 * Part of the replacement of the inmite (komensky) form-validation library, which no registry
 * here serves.
 */
public interface ICondition<T> {

    boolean evaluate(T value);
}
