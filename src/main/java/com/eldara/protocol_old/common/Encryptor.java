/*
 * Wraps AES in CBC mode with PKCS5 padding around a set key and IV, for encrypting and decrypting
 * device messages. Both constructors and both setKeyAndIV forms accept only a 32-byte key and
 * 16-byte IV, so every cipher built here uses a 256-bit key. The object is Serializable and keeps
 * the constructor's raw key bytes in keydata, which Encrypt and Decrypt use to rebuild the key
 * spec when it is null. Errors are logged and become a null result instead of an exception.
 */
package com.eldara.protocol_old.common;

import android.util.Log;

import java.io.Serializable;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor implements Serializable {
    private SecretKeySpec key;
    private byte[] iv;
    /**
     * Raw key bytes from the constructor, used only to rebuild the key spec.
     */
    byte[] keydata;

    public Encryptor(String key, String iv) {
        // Strings are turned into bytes with the platform default charset, so the 32 and 16
        // lengths apply to the encoded bytes, not to characters.
        this(key.getBytes(), iv.getBytes());
    }

    public Encryptor(byte[] key, byte[] iv) {
        if(key.length != 32 || iv.length != 16) {
            throw new IllegalArgumentException("key length must be 32 and IV length must be 16");
        }
        keydata = key;
        this.key = new SecretKeySpec(key, "AES");
        this.iv = iv;
    }

    public byte[] Encrypt(String cleartext)
    {
        return Encrypt(cleartext.getBytes());
    }

    public byte[] Encrypt(byte[] clear) {
        try {
            // A new Cipher on each call, so no cipher state carries over between messages.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Rebuild the key spec if it was lost (e.g. after deserialization)
            try {
                // getEncoded throws NullPointerException when key is null, which triggers the
                // rebuild from keydata.
                this.key.getEncoded();
            } catch (Exception e) {
                Log.e("Encryption Error:", "Key is null");
                this.key = new SecretKeySpec(keydata, "AES");
            }
            cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(this.iv));
            // Output length is the input rounded up to the next multiple of 16; e.g. 20 bytes
            // encrypt to 32, and 16 bytes also to 32, since PKCS5 always adds padding.
            byte[] encrypted = cipher.doFinal(clear);
            return encrypted;
        } catch (Exception e) {
            Log.e("Encryption Error:", e.getMessage());
        }
        return null;
    }

    public byte[] Decrypt(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Rebuild the key spec if it was lost (e.g. after deserialization)
            try {
                this.key.getEncoded();
            } catch (Exception e) {
                Log.e("Encryption Error:", "Key is null");
                this.key = new SecretKeySpec(keydata, "AES");
            }
            cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(this.iv));
            // A wrong key or damaged input usually fails the padding check, which ends in null.
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Decryption Error:", e.getMessage());
        }
        return null;
    }

    public String DecryptToUTF(byte[] encrypted) {
        byte[] decrypted = Decrypt(encrypted);
        if (decrypted == null) {
            return null;
        }
        return new String(decrypted, Charset.forName("UTF-8"));
    }


    public void setKeyAndIV(String key, String iv) {
        setKeyAndIV(key.getBytes(), iv.getBytes());
    }
    /**
     * Lengths are checked before anything is assigned, so a bad length leaves the old key and IV
     * in place.
     */
    public void setKeyAndIV(byte[] key, byte[] iv) {
        if(key.length != 32 || iv.length != 16) {
            throw new IllegalArgumentException("key length must be 32 and IV length must be 16");
        }
        this.key = new SecretKeySpec(key, "AES");
        this.iv = iv;
    }
}
