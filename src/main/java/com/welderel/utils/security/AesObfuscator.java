package com.welderel.utils.security;

import com.galletix.utils.Base64;
import com.welderel.utils.DataStreams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

//Obfuscates data for preferences.
public class AesObfuscator implements Obfuscator {
    /**
     * Plaintext marker prepended before encryption and checked after decryption. A wrong key or
     * damaged data that still decrypts fails this check instead of returning garbage.
     */
    private static final String header = "com.welderel.ov2|";

    /**
     * Marks values in the current layout; decryption routes on whether the stored string starts
     * with it.
     */
    private static final String K_AES_OBFUSCATOR_FORMAT_VERSION_PREFIX = "?0002|";
    /**
     * Byte width of the IV-length field at the start of the packed data.
     */
    private static final int K_SIZE_OF_SHORT = 2;

    /**
     * Used only to decrypt values without the version prefix; new values always get a random IV.
     */
    @Deprecated
    private static final byte[] fixedIv = {-29, -28, -117, 80, -95, 34, -43, -123, -29, 54, -64, 59, -109, 28, 38, -115};
    private final SecureRandom random;
    private final Cipher encryptCipher;
    /**
     * Separate locks let one encryption and one decryption run at the same time. The Cipher
     * objects hold state between init and doFinal, so each pair must run under its lock.
     */
    private final Object encryptLock;
    private final Cipher decryptCipher;
    private final Object decryptLock;
    private final SecretKey secretKey;

    /**
     * Any GeneralSecurityException here, such as the PBE algorithm being unavailable, becomes a
     * RuntimeException, so construction either yields a usable instance or throws.
     */
    public AesObfuscator(byte[] salt, String packageName, String deviceId) {
        try {
            final String password = packageName + deviceId;
            // The PBEKeySpec arguments are 1011 iterations and a 256-bit key length; the same
            // salt, package name and device id must be supplied to read values back.
            final PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1011, 256);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            final SecretKey secret = factory.generateSecret(pbeKeySpec);
            random = new SecureRandom();
            // Rewraps the derived bytes as a plain AES key so they can be used with the AES/CBC
            // cipher below.
            secretKey = new SecretKeySpec(secret.getEncoded(), "AES");

            encryptLock = new Object();
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            decryptLock = new Object();
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    private String encrypt(String original) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Rotate IV for every encryption, so the strings are never the same for the same input.
        byte[] initializationVector = new byte[16];
        random.nextBytes(initializationVector);

        // Example: original "abc" plus the 17-character header gives 20 bytes, which PKCS5 pads to
        // 32 bytes of ciphertext. The packed array is then 2 + 16 + 32 = 50 bytes before Base64.
        byte[] unencrypted = (header + original).getBytes("UTF-8");
        byte[] encrypted;
        synchronized(encryptLock) {
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(initializationVector));
            encrypted = encryptCipher.doFinal(unencrypted);
        }

        // Prepend the IV
        byte[] encryptedIvAndText = new byte[encrypted.length + initializationVector.length + K_SIZE_OF_SHORT];
        // The IV length is written first so the reader can check it before using the next 16 bytes
        // as the IV.
        int currentIndex = 0;
        DataStreams.writeShortAt(encryptedIvAndText, currentIndex, (short)initializationVector.length);
        currentIndex += K_SIZE_OF_SHORT;
        System.arraycopy(initializationVector, 0, encryptedIvAndText, currentIndex, initializationVector.length);
        currentIndex += initializationVector.length;
        System.arraycopy(encrypted, 0, encryptedIvAndText, currentIndex, encrypted.length);

        return K_AES_OBFUSCATOR_FORMAT_VERSION_PREFIX + Base64.encodeBytes(encryptedIvAndText);
    }

    private String decryptLegacyFormat(String encryptedHexed) throws ValidationException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] data = Base64.decode(encryptedHexed);
        byte[] decrypted;
        synchronized(decryptLock) {
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(fixedIv));
            decrypted = decryptCipher.doFinal(data);
        }
        String result = new String(decrypted, "UTF-8");
        String header = "com.welderel.utils.security.AESObfuscator-1|";
        if (!result.startsWith(header,0)) {
            throw new ValidationException("Header not found (invalid data or key):" + encryptedHexed);
        }
        return result.substring(header.length(), result.length());
    }

    /**
     * Input is the text after the version prefix. Layout: bytes 0-1 hold the IV length, which must
     * be 16; bytes 2-17 hold the IV; the rest is ciphertext. Data under 18 bytes is rejected
     * before any read.
     */
    private String decryptCurrentFormat(String encryptedHexedAndIv) throws ValidationException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] encryptedIvAndText = Base64.decode(encryptedHexedAndIv);
        int currentIndex = 0;
        if (encryptedIvAndText.length < K_SIZE_OF_SHORT + 16) {
            throw new ValidationException("Invalid data format:" + encryptedHexedAndIv);
        }
        // Extract fixed sized numbers and byte arrays
        short ivLength = DataStreams.readShortAt(encryptedIvAndText, currentIndex);
        currentIndex += K_SIZE_OF_SHORT;
        if (ivLength != 16) {
            throw new ValidationException("Invalid iv size:" + ivLength + ", " + encryptedHexedAndIv);
        }
        byte[] decrypted;
        synchronized(decryptLock) {
            // The IV is read at currentIndex before it advances, and the ciphertext offset is
            // taken after, so swapping these steps would misalign both.
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptedIvAndText, currentIndex, ivLength));
            currentIndex += ivLength;
            decrypted = decryptCipher.doFinal(encryptedIvAndText, currentIndex, encryptedIvAndText.length - currentIndex);
        }
        String result = new String(decrypted, "UTF-8");
        if (!result.startsWith(header,0)) {
            throw new ValidationException("Header not found (invalid data or key):" + encryptedHexedAndIv);
        }
        return result.substring(header.length(), result.length());
    }

    /**
     * Null in gives null out. Encoding or cipher failures are thrown as RuntimeException rather
     * than returned, so a non-null input yields either a string or an exception.
     */
    @Override
    public String obfuscate(String original) {
        if (original == null) {
            return null;
        }
        try {
            return encrypt(original);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /**
     * Null in gives null out. IllegalBlockSize and BadPadding are caught before their parent
     * GeneralSecurityException, and UnsupportedEncodingException before its parent IOException, so
     * each reaches its own handler. Every failure except a missing UTF-8 becomes a
     * ValidationException whose message contains the stored input.
     */
    @Override
    public String unobfuscate(String encrypted) throws ValidationException {
        if (encrypted == null) {
            return null;
        }
        try {
            if (encrypted.startsWith(K_AES_OBFUSCATOR_FORMAT_VERSION_PREFIX)) {
                return decryptCurrentFormat(encrypted.substring(K_AES_OBFUSCATOR_FORMAT_VERSION_PREFIX.length()));
            }
            return decryptLegacyFormat(encrypted);
        } catch (IllegalBlockSizeException e) {
            throw new ValidationException(e.getMessage() + ":" + encrypted);
        } catch (BadPaddingException e) {
            throw new ValidationException(e.getMessage() + ":" + encrypted);
        } catch (GeneralSecurityException e) {
            throw new ValidationException("Unexpected security exception: " + e.getMessage() + ":" + encrypted);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Invalid environment", e);
        } catch (IOException e) {
            throw new ValidationException(e.getMessage() + ":" + encrypted);
        }
    }
}
