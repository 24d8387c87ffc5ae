/*
 * Turns the base64 text of an encrypted server list back into plain bytes with AES in CBC mode,
 * using the session's iv and key from the login.
 */
package com.solvirel.dovetvdroid.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's encrypted lists: AES/CBC/PKCS5Padding with the session's iv and key.
 */
public class MCrypt {

    private final IvParameterSpec ivSpec;

    private final SecretKeySpec keySpec;

    /**
     * @param iv the session's iv, as returned by the login
     * @param key the session's key, as returned by the login
     */
    public MCrypt(String iv, String key) {
        // The iv's UTF-8 bytes are used directly, so they must come to 16 bytes, the AES block
        // size, or init throws.
        this.ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        // The key's UTF-8 bytes are used directly too, so they must be 16, 24 or 32 bytes long.
        this.keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /**
     * @param text base64 of the ciphertext; line breaks are skipped
     * @return the plain bytes
     * @throws Exception when the text or the session's iv and key don't fit the ciphertext
     */
    public byte[] decrypt(String text) throws Exception {
        // A new Cipher is made on every call, so decrypts on different threads share no cipher
        // state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
    }
}
