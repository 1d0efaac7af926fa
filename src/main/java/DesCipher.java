/*
 * Builds a matching DES encryptor and decryptor, both in CBC mode with PKCS5 padding. Both take
 * the secret key from IconLoader and share one fixed initialisation vector, so data encrypted by
 * one can be decrypted by the other. Both ciphers are prepared once, in the constructor.
 */
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher {
    private Cipher encryptCipher;

    private Cipher decryptCipher;

    private SecretKey secretKey;

    DesCipher() {
			try {
				secretKey = IconLoader.loadSecretKey();
			} catch (final Exception e) {
			}

        // Both ciphers must use this same vector, and CBC with DES needs it to be exactly eight
        // bytes, one block.
        final byte[] iv = { (byte) 0x8e, 0x12, 0x39, (byte) 0x9c, 0x07, 0x72,
                0x6f, 0x5a };

        final IvParameterSpec paramSpec = new IvParameterSpec(iv);
        try {
            encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // CBC requires an initialization vector
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);

            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);

        } catch (final NoSuchPaddingException e) {
            // Each of these failures ends construction at once, and any cipher field not yet
            // assigned stays null.
            return;
        } catch (final NoSuchAlgorithmException e) {
            return;
        } catch (final InvalidAlgorithmParameterException e) {
            return;
        } catch (final InvalidKeyException e) {
            return;
        }
    }
}
