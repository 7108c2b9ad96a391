/*
 * Encrypts and decrypts UTF-8 text with SM4, and converts cipher bytes to and from hex strings so
 * cipher text can travel as text. Both directions go through crypt, which runs one padded,
 * buffered cipher over the whole input and trims the output to the bytes actually produced.
 */
package com.vallatix.elt.util.sm;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * SM4 (16-byte key) in ECB mode with PKCS7 padding, through BouncyCastle's lightweight API.
 */
public class SM4Utils {

    public static byte[] encryptECB(String text, byte[] key) {
        try {
            return crypt(true, text.getBytes(StandardCharsets.UTF_8), key);
        } catch (InvalidCipherTextException e) {
            // This checked exception comes from bad padding, which arises when decrypting, so it
            // is not expected here and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the UTF-8 text, or null when the data is not a valid cipher text for this key
     */
    public static String decryptECB(byte[] data, byte[] key) {
        if (data == null) {
            return null;
        }
        try {
            return new String(crypt(false, data, key), StandardCharsets.UTF_8);
        } catch (InvalidCipherTextException | DataLengthException e) {
            return null;
        }
    }

    private static byte[] crypt(boolean encrypt, byte[] data, byte[] key) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        // getOutputSize is an upper bound. Encrypting 5 bytes gives 16, and encrypting 16 bytes
        // gives 32 because PKCS7 then adds a full block. Decrypting 32 bytes reserves 32, though
        // removing the padding may leave only 16.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        len += cipher.doFinal(out, len);
        // Encryption fills the buffer exactly, so only decryption reaches the trimming copy below.
        if (len == out.length) {
            return out;
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    /** Bytes as lower-case hex. */
    public static String parseByte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops sign extension: byte 0xAB is -85, and -85 >> 4 is -6, whose low four
            // bits are 10, which gives 'a'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Hex (either case) as bytes; null for odd length or a non-hex digit. */
    public static byte[] parseHexStr2Byte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // For example, "1f" gives hi 1 and lo 15, so (1 << 4) | 15 = 31. An empty string
            // yields an empty array.
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
