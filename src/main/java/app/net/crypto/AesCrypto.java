/*
 * Encrypts and decrypts strings with AES in CBC mode, using key strings fetched from
 * NativeWrapper. It also signs timestamps with an MD5 digest. The ciphertext format is the Base64
 * IV, a '|', then the Base64 ciphertext; encryptAes produces this format and decryptAes parses it.
 * encrypt and decryptWithSecondaryKey both use getThirdValue, so their outputs round-trip, while
 * decrypt uses getSecondValue.
 */
package app.net.crypto;

import android.util.Base64;

import com.fenlelin.telegramPro.data.access.NativeWrapper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public NativeWrapper nativeWrapper = new NativeWrapper();



    /**
     * Returns 16 random bytes from a 128-bit AES key generator, or null if AES is unavailable.
     * encryptAes uses these bytes as its IV.
     */
    public static byte[] generateKey(){
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        keyGenerator.init(128);
        SecretKey secretKey = keyGenerator.generateKey();

        return secretKey.getEncoded();
    }

    /**
     * Hashes the timestamp, a space, and getFirstFormatted's value. For example, timestamp 1120
     * hashes "1120 " followed by that value.
     */
    public String signTimestamp(long timestamp){
        return md5Base64(timestamp + " "+nativeWrapper.getFirstFormatted());
    }


    public String decrypt(String input) throws Exception {
        return decryptAes("AES/CBC/PKCS5Padding", input, nativeWrapper.getSecondValue());
    }

    public String decryptWithSecondaryKey(String input) throws Exception {
        return decryptAes("AES/CBC/PKCS5Padding", input, nativeWrapper.getThirdValue());
    }


    public final String decryptAes(String cipherName, String input, String secretKey) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(cipherName);

        // The key string is UTF-8 encoded and copied into a 16-byte array, so the key is always
        // AES-128. Keys longer than 16 bytes are truncated; shorter ones keep zero bytes at the
        // end, so a 10-byte key gets 6 trailing zeros.
        byte[] secretKeyBytes = new byte[16];
        byte[] keyBytes = secretKey.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, secretKeyBytes, 0, keyBytes.length <= 16 ? keyBytes.length : 16);
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, "AES");
        // The character class splits on a literal '|' rather than on regex alternation. parts[0]
        // holds the IV and parts[1] the ciphertext. Input with no '|' throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = input.split("[|]");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(Base64.decode(parts[0], Base64.DEFAULT)));
        // doFinal also strips the PKCS5 padding. A wrong key or altered data usually surfaces as
        // BadPaddingException.
        byte[] res = cipher.doFinal(Base64.decode(parts[1], Base64.DEFAULT));

        return new String(res,"UTF-8");
    }


    public String encrypt(String input) throws Exception {
        return encryptAes("AES/CBC/PKCS5Padding", input, nativeWrapper.getThirdValue());
    }

    public final String encryptAes(String cipherName, String input, String secretKey) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(cipherName);
        byte[] iv = generateKey();
        byte[] secretKeyBytes = new byte[16];
        byte[] keyBytes = secretKey.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, secretKeyBytes, 0, keyBytes.length <= 16 ? keyBytes.length : 16);
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, "AES");

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        byte[] res = cipher.doFinal(input.getBytes("UTF-8"));
        // Base64.DEFAULT appends line breaks to each encoded part, so the result contains
        // newlines. Base64.decode in decryptAes skips those line breaks.
        return Base64.encodeToString(iv, Base64.DEFAULT) + '|' + Base64.encodeToString(res, Base64.DEFAULT);
    }

    public final String md5Base64(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() without an argument encodes with the platform default charset.
            messageDigest.update(input.getBytes());
            String base64 = Base64.encodeToString(messageDigest.digest(),Base64.DEFAULT);
            // These replacements convert the output to the URL-safe alphabet. Padding '=' becomes
            // a space, and trim then removes the spaces and the trailing newline. A 16-byte MD5
            // digest encodes to 24 characters ending in "==", so the final result is 22
            // characters.
            base64 = base64.replaceAll("[+]", "-");
            base64 = base64.replaceAll("[/]", "_");
            base64 = base64.replaceAll("[=]", " ");
            base64 = base64.trim();
            return base64;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty string is returned if MD5 is unavailable.
            return "";
        }

    }
}
