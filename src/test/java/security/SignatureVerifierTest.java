/*
 * Tests SignatureVerifier.verifyPurchase by signing a small JSON purchase record with a freshly
 * generated RSA key. Only the untouched data with its own signature should verify, and a key
 * string that cannot be decoded should raise IOException.
 */
package security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public class SignatureVerifierTest extends AppTestBase {

    @Test
    public void onlyTheSignedDataWithItsSignatureVerifies() throws Exception {
        // A new key pair is made on each run, so no stored key is needed.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"orderId\": \"1\", \"purchaseState\": 1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        // The public key's standard encoding is Base64-encoded, like the signature, since
        // verifyPurchase takes both as strings.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(SignatureVerifier.verifyPurchase(key, data, signature));
        // Replacing '1' with '2' changes both the orderId and purchaseState digits, so the bytes
        // no longer match what was signed.
        assertFalse(SignatureVerifier.verifyPurchase(key, data.replace('1', '2'), signature));
        // Changing only the first character keeps the string valid Base64 but alters the decoded
        // signature bytes.
        assertFalse(SignatureVerifier.verifyPurchase(key, data,
                (signature.startsWith("A") ? "B" : "A") + signature.substring(1)));
        // An empty signature must give false rather than an exception.
        assertFalse(SignatureVerifier.verifyPurchase(key, data, ""));
    }

    @Test(expected = IOException.class)
    public void aKeyThatDoesNotDecodeThrows() throws Exception {
        // The placeholder key is expected to fail decoding and surface as IOException.
        SignatureVerifier.verifyPurchase("YOUR_BASE64_PUBLIC_KEY", "data", "c2lnbmF0dXJl");
    }
}
