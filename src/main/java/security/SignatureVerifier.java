/*
 * Verifies a purchase's signature with RSA over SHA-1, using a Base64-encoded X.509 public key.
 * Empty input returns false before any decoding. Key problems become an IOException, while
 * signature problems become false.
 */
package security;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the private key matching the app's public key.
 */
public final class SignatureVerifier {

    /**
     * False for empty input or a signature that does not match. A key that does not decode to an
     * X.509 RSA public key throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // Any empty argument is a plain false, so the key is not even decoded.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            // Bad Base64 throws IllegalArgumentException here, which is turned into the
            // IOException below.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // The cause is kept, so the caller can tell a bad Base64 key from a bad key encoding.
            throw new IOException("Invalid public key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data must be hashed as the exact UTF-8 bytes that were signed, or verify()
            // returns false.
            verifier.update(signedData.getBytes("UTF-8"));
            // The signature is Base64-decoded here; text that does not decode throws
            // IllegalArgumentException and yields false below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // SignatureException is a GeneralSecurityException, so a malformed signature gives
            // false just like one that does not match.
            return false;
        }
    }
}
