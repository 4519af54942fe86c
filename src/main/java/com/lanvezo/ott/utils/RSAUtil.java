/*
 * Encrypts and decrypts byte arrays with RSA in ECB mode with PKCS#1 padding, taking X.509-encoded
 * public keys or PKCS#8-encoded private keys as raw bytes. Each of the four public byte-array
 * methods splits long input into blocks with partSplit, runs each block through a private
 * single-block helper, and joins the outputs in order. The helpers rebuild the key and Cipher on
 * every call. Blocks are 117 bytes for encryption and 128 bytes for decryption, which matches a
 * 1024-bit key. Two String wrappers take UTF-8 text and a Base64 key, return Base64 ciphertext,
 * and return an empty string on any failure.
 */
package com.lanvezo.ott.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

public class RSAUtil
{
    /**
     * Every block size below derives from this value and assumes the key modulus is 1024 bits,
     * that is 128 bytes.
     */
    private static final int DEFAULT_KEY_SIZE = 1024;// RSA密钥长度 1024
    /**
     * PKCS#1 v1.5 padding uses at least 11 bytes of each block, so 128 - 11 = 117 bytes of
     * plaintext fit in one encryption block.
     */
    private static final int DEFAULT_BUFFERSIZE = (DEFAULT_KEY_SIZE / 8) - 11;// 117
    private static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
    private static final String RSA = "RSA";

    /**
     * 使用公钥进行加密
     */
    public static byte[] publicKeyEncrypt(byte[] data, byte[] publicKeyByte) throws Exception
    {
        byte[] content = null;
        // Input of up to 117 bytes needs one Cipher call, and longer input is split. Example: 300
        // bytes become blocks of 117, 117 and 66 bytes, each encrypts to 128 bytes, and the output
        // is 384 bytes.
        if (data.length <= DEFAULT_BUFFERSIZE)
        {
            content = publicKeyE(data, publicKeyByte);
        }
        else
        {
            // partSplit puts any trailing partial block in its own final entry.
            List<byte[]> list = RSAUtil.partSplit(data, DEFAULT_BUFFERSIZE);
            List<byte[]> result = new ArrayList<byte[]>(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                result.add(i, publicKeyE(list.get(i), publicKeyByte));
            }
            // The encrypted blocks are concatenated in order.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < result.size(); i++)
            {
                out.write(result.get(i));
            }
            content = out.toByteArray();
        }
        return content;
    }

    /**
     * 使用私钥进行加密
     */
    public static byte[] privateKeyEncrypt(byte[] data, byte[] privateKeyByte) throws Exception
    {
        byte[] content = null;
        // Uses the same block rules as publicKeyEncrypt but with the private key, and each input
        // block of up to 117 bytes again becomes 128 bytes of output.
        if (data.length <= DEFAULT_BUFFERSIZE)
        {
            content = privateKeyE(data, privateKeyByte);
        }
        else
        {
            List<byte[]> list = RSAUtil.partSplit(data, DEFAULT_BUFFERSIZE);
            List<byte[]> result = new ArrayList<byte[]>(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                result.add(i, privateKeyE(list.get(i), privateKeyByte));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < result.size(); i++)
            {
                out.write(result.get(i));
            }
            content = out.toByteArray();
        }
        return content;
    }

    /**
     * 公钥解密
     */
    public static byte[] publicKeyDecrypt(byte[] data, byte[] publicKeyByte) throws Exception
    {
        byte[] content = null;
        // Ciphertext comes in 128-byte blocks, so the split size here is the modulus length, not
        // 117. Each block decrypts to at most 117 bytes of plaintext.
        if (data.length <= DEFAULT_KEY_SIZE / 8)
        {
            content = publicKeyD(data, publicKeyByte);
        }
        else
        {
            // For input longer than 128 bytes the split and collect steps work as in
            // publicKeyEncrypt.
            List<byte[]> list = RSAUtil.partSplit(data, DEFAULT_KEY_SIZE / 8);
            List<byte[]> result = new ArrayList<byte[]>(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                result.add(publicKeyD(list.get(i), publicKeyByte));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < result.size(); i++)
            {
                out.write(result.get(i));
            }
            content = out.toByteArray();
        }
        return content;
    }

    /**
     * 使用私钥进行解密
     */
    public static byte[] privateKeyDecrypt(byte[] data, byte[] privateKeyByte) throws Exception
    {
        byte[] content = null;
        // Uses the same block handling as publicKeyDecrypt. If any block is not valid ciphertext
        // for the key, doFinal throws and no partial result is returned.
        if (data.length <= DEFAULT_KEY_SIZE / 8)
        {
            content = privateKeyD(data, privateKeyByte);
        }
        else
        {
            List<byte[]> list = RSAUtil.partSplit(data, DEFAULT_KEY_SIZE / 8);
            List<byte[]> result = new ArrayList<byte[]>(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                result.add(i, privateKeyD(list.get(i), privateKeyByte));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < result.size(); i++)
            {
                out.write(result.get(i));
            }
            content = out.toByteArray();
        }
        return content;
    }

    /**
     * 按 bufferSize 拆分数组，不足一块的尾部作为最后一块加入列表
     */
    private static List<byte[]> partSplit(byte[] data, int bufferSize)
    {
        int length = data.length;
        // Integer division happens before Math.ceil, so size counts only full blocks. It is only
        // the initial capacity, and the list still grows to hold the tail block.
        int size = (int) Math.ceil(length / bufferSize);
        List<byte[]> list = new ArrayList<byte[]>(size);

        int j = 0;
        // A new buffer is allocated for each block, so list entries do not share an array.
        byte[] listMember = new byte[bufferSize];
        for (int i = 0; i < data.length; i++)
        {
            // i - bufferSize * j is the offset inside the current block. With bufferSize 117, byte
            // 120 lands at index 3 of the second block (j = 1).
            listMember[i - bufferSize * j] = data[i];
            // A block is added when it fills; a trailing partial block is added after the loop.
            if ((i + 1) % bufferSize == 0)
            {
                list.add(listMember);
                listMember = new byte[bufferSize];
                j++;
            }
        }
        // Example: 300 bytes with bufferSize 117 leave 300 % 117 = 66 bytes, so the last entry is
        // a 66-byte copy rather than the whole 117-byte buffer. An empty array yields an empty
        // list.
        if (length % bufferSize != 0)
        {
            list.add(Arrays.copyOf(listMember, length % bufferSize));
        }

        return list;
    }

    /**
     * Encrypts in a single Cipher call with no splitting, so UTF-8 text longer than 117 bytes
     * fails. Any failure prints a stack trace and returns the empty string.
     */
    public static String publicKeyE(String data, String publicKey)
    {
        String s = "";
        try
        {
            byte[] databytes = data.getBytes("UTF-8");
            byte[] publicKeybytes = Base64.decode(publicKey, Base64.DEFAULT);

            // Base64.DEFAULT inserts line breaks, and replaceAll strips them along with other
            // whitespace, so the result is one line.
            s = Base64.encodeToString(RSAUtil.publicKeyE(databytes, publicKeybytes), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Parses the key, builds a new Cipher and encrypts exactly one block, so data must be at most
     * 117 bytes for a 1024-bit key.
     */
    private static byte[] publicKeyE(byte[] data, byte[] publicKeyByte) throws Exception
    {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        PublicKey keyPublic = kf.generatePublic(keySpec);
        Cipher cp = Cipher.getInstance(ECB_PKCS1_PADDING);
        cp.init(Cipher.ENCRYPT_MODE, keyPublic);
        return cp.doFinal(data);
    }

    /**
     * Unlike publicKeyE(String, String), this returns the Base64 output with its line breaks kept.
     */
    public static String privateKeyE(String data, String privateKey)
    {
        String s = "";
        try
        {
            byte[] databytes = data.getBytes("UTF-8");
            byte[] privateKeybytes = Base64.decode(privateKey, Base64.DEFAULT);

            s = Base64.encodeToString(RSAUtil.privateKeyE(databytes, privateKeybytes), Base64.DEFAULT);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    private static byte[] privateKeyE(byte[] data, byte[] privateKeyByte) throws Exception
    {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyByte);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey keyPrivate = kf.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, keyPrivate);
        return cipher.doFinal(data);
    }

    /**
     * This is the counterpart of privateKeyE, and data must be a single ciphertext block of at
     * most 128 bytes.
     */
    private static byte[] publicKeyD(byte[] data, byte[] publicKeyByte) throws Exception
    {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        PublicKey keyPublic = kf.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, keyPublic);
        return cipher.doFinal(data);
    }

    /**
     * This is the counterpart of publicKeyE. The padding is removed, so the returned plaintext can
     * be shorter than a full block.
     */
    private static byte[] privateKeyD(byte[] data, byte[] privateKeyByte) throws Exception
    {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyByte);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey keyPrivate = kf.generatePrivate(keySpec);
        Cipher cp = Cipher.getInstance(ECB_PKCS1_PADDING);
        cp.init(Cipher.DECRYPT_MODE, keyPrivate);
        byte[] arr = cp.doFinal(data);
        return arr;
    }

}
