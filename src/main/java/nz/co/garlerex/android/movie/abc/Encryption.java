package nz.co.garlerex.android.movie.abc;

/**
 * Encrypts and decrypts text with a key given as a String.
 */
public interface Encryption {

    String decrypt(String key, String value);

    String encrypt(String key, String value);
}
