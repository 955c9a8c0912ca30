package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two layers of a secure preference (SharedPrefs.reencodeString, getSecureString): reencode
 * and decrypt seal the text with AES, encode and decode carry it as Base64 text.
 */
final class KeyCodec {

    private static final Charset utf8 = Charset.forName("UTF-8");

    static String encode(String text) {
        return Base64.encodeToString(text.getBytes(utf8), Base64.NO_WRAP);
    }

    static String decode(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), utf8);
    }

    /** The text sealed, as Base64; null when it cannot be sealed. */
    static String reencode(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** What reencode sealed; null when it is not such a value. */
    static String decrypt(String sealed) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(sealed, Base64.NO_WRAP)), utf8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(KeyCodec.class.getName().getBytes(utf8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
