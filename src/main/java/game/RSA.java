/*
 * Signs and verifies text with SHA1WithRSA using Base64 key strings: a PKCS#8 private key for
 * signing and an X.509 public key for verifying. Text is turned into bytes with the caller's
 * charset name, which must match on both sides. Errors are printed and turned into null or false
 * rather than thrown.
 */
package game;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSA {
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * Returns the Base64 signature, or null after any failure, such as a bad key, a bad Base64
     * string or an unknown charset.
     */
    public static String sign(String content, String privateKey, String input_charset) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes(input_charset));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns false both for a signature that does not match and for any error along the way, so
     * callers cannot tell bad input from a forged signature.
     */
    public static boolean verify(String content, String sign, String publicKey, String input_charset){
        try
        {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(input_charset));

            boolean bverify = signature.verify( Base64.decode(sign) );
            return bverify;

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
}
