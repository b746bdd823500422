/*
 * Encrypts text with DES in ECB mode with PKCS5 padding, under a fixed key of eight UTF-8 bytes,
 * and returns the cipher bytes as Base64.
 */
package com.fenvatra.learndrive.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密,用于提交密码
 */
public class DesUtil {
    private static final String KEY = "ldrive01";

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("utf-8"))));
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("utf-8")), Base64.NO_WRAP);
    }
}
