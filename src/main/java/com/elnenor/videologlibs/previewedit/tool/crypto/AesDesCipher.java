/*
 * Writes an input stream to an output stream in an encrypted container. A fresh 20-byte random
 * seed is DES-CBC encrypted using its own first 8 bytes as key and its next 8 as IV. The first 16
 * bytes of that output become the AES-CBC key for the whole input, which is read into memory. The
 * output is a 6-byte header, the seed, a 4-byte big-endian ciphertext length, and the ciphertext.
 */
package com.elnenor.videologlibs.previewedit.tool.crypto;

import cn.garmevio.tianutils.CommonUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDesCipher
{
    private final static byte[] iv = {46, 44, 67, 78, 98, 12, 34, 54, 23, 65, 89, 21, 123, 48, 57, 62};

    private final static SecureRandom random = new SecureRandom();

    private static byte[] generateRandomBytes()
    {
        byte[] bytes = new byte[20];
        for(int i = 0;i<bytes.length;i++)
        {
            bytes[i] = randomByte();
        }

        return bytes;
    }

    private static byte randomByte()
    {
        // nextInt(256) gives 0..255, and the byte cast maps for example 200 to -56, so every byte
        // value can occur.
        int v = random.nextInt(256);

        return (byte) v;
    }

    /**
     * Parameter roles as used: key is the data encrypted, and val supplies the DES key, of which
     * DESKeySpec uses the first 8 bytes. Returns null on any failure.
     */
    private static byte[] desEncrypt(byte[] key,byte[] val,byte iv[])
    {
        try{
            IvParameterSpec IvParameters = new IvParameterSpec(iv);
            DESKeySpec desKeySpec = new DESKeySpec(val);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey processKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,processKey,IvParameters);
            // For the 20-byte seed, PKCS5 padding yields 24 bytes of output, enough for the
            // 16-byte AES key taken later.
            return cipher.doFinal(key);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return null;
    }

    public static byte[] aesEncrypt(byte[] data, byte[] key,int offset,int length) {

        try {

            // Only key[offset, offset+length) forms the AES key; a length of 16 selects AES-128.
            SecretKeySpec skeySpec = new SecretKeySpec(key, offset, length, "AES");
            IvParameterSpec IvParameters = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameters);
            return cipher.doFinal(data);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return null;
    }

    public static void encryptStream(InputStream in,OutputStream out) {

        try {
            byte[] randomBytes = generateRandomBytes();

            byte[] desKey = new byte[8];

            System.arraycopy(randomBytes,0,desKey,0,8);

            byte[] deskeyIv = new byte[8];

            System.arraycopy(randomBytes,8,deskeyIv,0,8);

            byte[] key = desEncrypt(randomBytes,desKey,deskeyIv);

            // The whole input is buffered, so memory use grows with the size of the stream.
            byte[] data = aesEncrypt(CommonUtils.ReadData(in),key,0,16);

            // The four letter bytes and 0x01 are fixed; the last byte is the seed length, 20.
            byte[] head = {'B', 'T', 'E', 'N', 0x01,(byte)randomBytes.length};

            out.write(head);

            out.write(randomBytes);

            // This length tells a reader where the ciphertext ends.
            out.write(intToBytes(data.length));

            out.write(data);
        }
        catch(Throwable t)
        {
            // Any failure reaches the caller as a RuntimeException wrapping the cause.
            throw new RuntimeException(t);
        }

    }

    private static  byte[] intToBytes( int value )
    {
        byte[] src = new byte[4];
        // Big-endian order: 300 becomes {0, 0, 1, 44}.
        src[0] = (byte) ((value>>24) & 0xFF);
        src[1] = (byte) ((value>>16) & 0xFF);
        src[2] = (byte) ((value>>8)  & 0xFF);
        src[3] = (byte) ( value  & 0xFF);
        return src;
    }
}
