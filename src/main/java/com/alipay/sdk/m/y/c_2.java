/*
 * Encrypts and decrypts strings with AES, using a key derived from a password through PBE with 10
 * iterations and a 128-bit key length. a(password) builds the key spec and fills its 16-byte salt
 * through a method reached by reflection. Encryption puts that salt in front of the ciphertext and
 * hex-encodes the whole. Decryption reads the first 16 bytes back as the salt and decrypts the
 * rest. Both directions take the IV from b(), and any exception ends in a null result.
 */
package com.alipay.sdk.m.y;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class c_2 {
    public static String a = "";

    public static String a() {
        String t = new String();
        // Takes the characters at indexes 0, 4, 8, and so on while the index is below length - 1.
        // For a 9-character value that gives indexes 0 and 4, so index 8 is skipped even though it
        // is a multiple of 4.
        for (int i = 0; i < a.length() - 1; i += 4) {
            t = kotlin.sequences.a_2.w(t).append(a.charAt(i)).toString();
        }
        return t;
    }

    public static String b(String password, String str) {
        String result = null;
        try {
            // 生成密匙
            PBEKeySpec keySpec = a(password);
            // 解密消息
            byte[] mmDecoded = new byte[str.length() / 2];
            // Each pair of hex digits becomes one byte, so "0A1B" yields {0x0A, 0x1B}. With an odd
            // length the halving drops the last digit, and a non-hex pair throws, which the catch
            // turns into null.
            for (int i = 0; i < mmDecoded.length; i++) {
                mmDecoded[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
            }
            // These first 16 bytes are the salt that the encrypting method wrote. The password
            // spec's own salt is not used here; only its password characters are reused.
            byte[] mjSalt = Arrays.copyOf(mmDecoded, 16);
            final byte[] ivBytes = b();
            byte[] org_text_bytes = null;
            // Input of 16 bytes or fewer holds a salt but no ciphertext, so nothing is decrypted
            // and the null check below ends in a null result.
            if (mmDecoded.length > 16) {
                // The iteration count of 10 and key length of 128 must match a(String), or the
                // derived key differs and decryption fails.
                PBEKeySpec keySpec6 = new PBEKeySpec(keySpec.getPassword(), mjSalt, 10, 128);
                byte[] pbeKey = SecretKeyFactory.getInstance("").generateSecret(keySpec6).getEncoded();
                SecretKeySpec keySpec2 = new SecretKeySpec(pbeKey, "AES");
                Cipher organT = Cipher.getInstance("");
                organT.init(Cipher.DECRYPT_MODE, keySpec2, new IvParameterSpec(ivBytes));
                org_text_bytes = organT.doFinal(mmDecoded, 16, mmDecoded.length - 16);
            }
            if (org_text_bytes == null) {
                throw new Exception();
            }
            String text = new String(org_text_bytes);
            // The text is kept only when this call returns true; otherwise null is returned, as
            // for any failure.
            if (com.alipay.sdk.m.z.a_2.c(text)) {
                result = text;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static byte[] b() {
        try {
            StringBuilder b = new StringBuilder();
            // Takes the characters at even indexes 0 through 46, 24 in all, and passes them to
            // a_2.a, whose result becomes the IV. Any exception is printed and gives null.
            for (int i = 0; i < 48; i += 2) {
                b.append("".charAt(i));
            }
            return a_2.a(b.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String a(String password, String str) {
        try {
            // 获取秘钥
            PBEKeySpec keySpec = a(password);

            // 获取要加密的消息的二进制数据
            byte[] plaintext = str.getBytes();

            // 获取 cipher 和 keySpec 用来加密使用
            final byte[] ivBytes = b();

            // The key comes from the spec built by a(password), so its salt is the same one
            // written at the front of the output below.
            byte[] pbeKey = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            SecretKeySpec keySpec2 = new SecretKeySpec(pbeKey, "AES");
            Cipher organT = Cipher.getInstance("");
            organT.init(Cipher.ENCRYPT_MODE, keySpec2, new IvParameterSpec(ivBytes));

            // 用秘钥和消息的二进制数据 加密
            byte[] salt = keySpec.getSalt();
            // The output layout is the salt followed by the ciphertext, which is the layout
            // b(String, String) splits at byte 16.
            ByteBuffer dst = ByteBuffer.allocate(salt.length + organT.getOutputSize(plaintext.length));
            dst.put(salt);
            organT.doFinal(ByteBuffer.wrap(plaintext), dst);
            return a(dst.array());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Produces uppercase hex with two digits per byte. The masks undo sign extension, so byte -1
     * becomes "FF" and 0x3C becomes "3C". A null array gives an empty string.
     */
    public static String a(byte[] buf) {
        if (buf == null) {
            return "";
        }
        int i = 0;
        StringBuffer result = new StringBuffer(2 * buf.length);
        while (i < buf.length) {
            byte b = buf[i];
            result.append("0123456789ABCDEF".charAt((b >> 4) & 15));
            result.append("0123456789ABCDEF".charAt(b & 15));
            i++;
        }
        return result.toString();
    }

    public static PBEKeySpec a(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Loads a class whose name comes from a_2.a and creates it with its no-argument
        // constructor. It then invokes a named public method that takes byte[] to fill the 16-byte
        // salt. Any reflection failure propagates to the caller.
        Class<?> aClass = Class.forName(new String(a_2.a("")));
        Object o = aClass.newInstance();
        byte[] keySalt = new byte[16];
        final Method method = aClass.getMethod("", keySalt.getClass());
        method.setAccessible(true);
        method.invoke(o, keySalt);

        return new PBEKeySpec(password.toCharArray()
                , keySalt
                , 10 // 迭代次数
                , 128
        );
    }
}
