/*
 * Derives keys from a password with PBKDF2 and seals text with AES-GCM. Two fixed salts give two
 * different keys from the same password, one for AES and one for HMAC.
 */
package io.gardelin.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    private static final int IV_LENGTH = 12;

    public static SecretKey generateAESKey(String password) throws GeneralSecurityException {
        return new SecretKeySpec(derive(password, "GardeLin AES"), "AES");
    }

    public static SecretKey generateHMACKey(String password) throws GeneralSecurityException {
        return new SecretKeySpec(derive(password, "GardeLin HMAC"), "HmacSHA256");
    }

    // a fixed salt: the same password gives the same keys on every machine
    private static byte[] derive(String password, String salt) throws GeneralSecurityException {
        // 65536 iterations and a 256-bit output, so each derived key is 32 bytes and the AES key
        // is AES-256.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 65536, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    // AES-GCM; the Base64 text holds the random IV, then the ciphertext
    public static String encrypt(String plaintext, SecretKey key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call means the same text encrypts differently each time, so
        // stored ciphertexts cannot be matched by content.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        // doFinal appends a 16-byte tag, set by the 128-bit GCM tag length. Worked example: first
        // is 5 bytes, which gives 21 bytes of ciphertext and tag, 33 bytes with the IV, and 44
        // Base64 characters.
        byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + ciphertext.length).put(iv).put(ciphertext).array());
    }

    public static String decrypt(String encrypted, SecretKey key) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(encrypted);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are read back as the IV. The rest, tag included, goes to doFinal,
        // which throws AEADBadTagException on a wrong key or changed data.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
