package nz.co.garlerex.android.movie.abc.validation;

/**
 * A class whose annotated ValidationAccessor fields FormValidator checks.
 */
public interface Validatable
{
}
