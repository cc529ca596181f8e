package abs.ga.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Password hashing for the SOAP login; the server checks the same form.
 */
public class ABSCrypto {

    private ABSCrypto() {
    }

    /**
     * Base64 (standard alphabet, padded) of the SHA-256 digest of the password's UTF-8 bytes.
     */
    public static String encryptPassword(String plainPassword) throws NoSuchAlgorithmException {
        // A null password throws NullPointerException. Every Java platform must provide SHA-256.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(plainPassword.getBytes(StandardCharsets.UTF_8));
        // The 32-byte digest always encodes to 44 characters, ending in one '='.
        return Base64.getEncoder().encodeToString(digest);
    }
}
