/*
 * Encrypts and decrypts with AES through one shared instance, built in the static block from the
 * class's key string, and converts between byte arrays and uppercase hex text. The constructor
 * derives a 16-byte key and sets up one encrypting and one decrypting Cipher, which every later
 * call reuses; naming just "AES" takes the provider's default mode and padding. Encrytor turns
 * UTF-8 text into cipher bytes, and DecryptorString reverses hex made by byteArr2HexStr, going
 * through hexStr2ByteArr and then Decryptor.
 */
package cc.mivito.ausdom.utils;

import com.sun.crypto.provider.SunJCE;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncrypAES {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private static String DEFAULTKEY = "YOUR_AES_KEY_PLACEHOLDER";

    private static EncrypAES instance;

    static {
        instance = new EncrypAES(DEFAULTKEY);
    }

    public static EncrypAES getInstance() {
        return instance;
    }

    private EncrypAES(String sKey) {
        // Security.addProvider ignores a provider that is already installed.
        Security.addProvider(new SunJCE());

        // A null key falls back to the class's default key string.
        if (sKey == null) {
            sKey = DEFAULTKEY;
        }

        byte[] key = null;
        try {
            key = sKey.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // AES key is the first 16 bytes of the key string, zero-padded
        byte[] key16 = new byte[16];
        for (int i = 0; i < key.length && i < key16.length; ++i) {
            key16[i] = key[i];
        }

        SecretKeySpec generator = new SecretKeySpec(key16, "AES");
        try {
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, generator);


            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, generator);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public byte[] Encrytor(String str) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {

        byte[] in = null;
        try {
            in = str.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // doFinal resets the cipher, so the same instance can serve the next call.
        byte[] out = encryptCipher.doFinal(in);

        return out;
    }

    public byte[] Decryptor(byte[] buff) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {

        byte[] out = decryptCipher.doFinal(buff);

        return out;
    }

    public String DecryptorString(String str) {
        byte[] out = new byte[0];
        try {
            // The input must be hex text of even length.
            out = Decryptor(hexStr2ByteArr(str));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // After any crypto failure, out is still the empty array, so the result is ""; the bytes
        // are decoded with the platform default charset.
        return new String(out);
    }

    public static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Adding 256 maps a negative byte into 0..255, and one-digit values get a leading
            // zero: byte -1 gives "FF", and 10 gives "0A".
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] hexStr2ByteArr(String strIn) {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        byte[] arrOut = new byte[iLen / 2]; // two characters form the hex value.
        // Both letter cases parse, so "0aFF" gives {10, -1}; with an odd length, the last
        // two-character slice runs past the end and throws.
        for (int i = 0; i < iLen; i += 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

}
