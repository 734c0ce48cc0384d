/*
 * create makes a random 16-byte salt, derives a PBKDF2 digest from it and joins both as hex;
 * matches splits a stored value at its first colon, re-derives with that salt and compares. Both
 * go through derive, toHex and fromHex, so the iteration count, key length and hex form must stay
 * as they are for already stored values to keep matching.
 */
package com.syvetia.yuexia.common.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted PBKDF2 digest of a password, stored as "salt:digest" in hex, so the saved login can be
 * checked offline without the password itself being kept.
 */
public class PasswordHash {

    public static String create(String password) {
        if (password == null) {
            return null;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // A 16-byte salt and a 256-bit (32-byte) digest give 32 + 1 + 64 = 97 characters.
        return toHex(salt) + ":" + toHex(derive(password, salt));
    }

    public static boolean matches(String password, String stored) {
        int colon = stored == null ? -1 : stored.indexOf(':');
        // A null password, or a null or colon-less stored value, never matches.
        if (password == null || colon < 0) {
            return false;
        }
        byte[] salt = fromHex(stored.substring(0, colon));
        return MessageDigest.isEqual(fromHex(stored.substring(colon + 1)), derive(password, salt));
    }

    private static byte[] derive(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // The width pads to two digits per byte because BigInteger drops leading zero bytes;
        // without it a salt starting with 0x00 would come back one byte short.
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
