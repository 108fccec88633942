/*
 * Holds one custom permission name as a compile-time string constant.
 */
package nz.co.garlerex.android.movie.abc;

public final class Manifest$permission {
	public static final String C2D_MESSAGE = "com.example.android.movie.cinema.permission.C2D_MESSAGE";
}
