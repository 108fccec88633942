package nz.co.garlerex.android.movie.abc;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 Encryption implementation based on the Data Encryption Standard.

 This implementation explicitly calls getBytes on the key String to obtain
 the key material.
 */
public class DESEncryption implements Encryption {

    private String charsetName = "UTF8";
    private String algorithm = "DES";
    private int base64Mode = Base64.DEFAULT;

    public String getCharsetName() {
        return charsetName;
    }

    /**
     @return the Base64 mode. Defaults to Base64.DEFAULT.
     */
    public int getBase64Mode() {
        return base64Mode;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void setBase64Mode(int base64Mode) {
        this.base64Mode = base64Mode;
    }

    @Override
    public String decrypt(String key, String value) {

        String result = null;

        if (key != null && value != null) {
            try {
                byte[] bytes = Base64.decode(value, base64Mode);

                DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(charsetName));

                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

                Cipher desCipher = Cipher.getInstance(algorithm);
                desCipher.init(Cipher.DECRYPT_MODE, secretKey);

                bytes = desCipher.doFinal(bytes);

                result = new String(bytes);
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    @Override
    public String encrypt(String key, String value) {

        String result = null;

        if (key == null) {
            throw new IllegalArgumentException("Key is required");
        }

        if (value != null) {
            try {
                // Converting DES key from string to SecretKey format

                DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(charsetName));

                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

                // Converting cleartext to bytes
                byte[] bytes = value.getBytes(charsetName);

                // Initializing the Cipher for Encryption

                Cipher desCipher = Cipher.getInstance(algorithm);
                desCipher.init(Cipher.ENCRYPT_MODE, secretKey);

                // Encrypting the cleartext
                bytes = desCipher.doFinal(bytes);

                // Converting the Encrypted bytes to readable string
                result = Base64.encodeToString(bytes, base64Mode);

            } catch (Exception e) {
                // Rethrow the original exception without declaring it
                throw DESEncryption.<RuntimeException>rethrow(e);
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
