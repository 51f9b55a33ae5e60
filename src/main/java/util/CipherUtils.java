/*
 * Streams a file through AES in CBC mode with PKCS7 padding, using one fixed key and IV held in
 * static fields, so output decrypts only with those same values. Encryption writes an optional
 * plain header before the ciphertext, and decryption skips a given count of leading bytes, so
 * callers must pass the header's length back when decrypting.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;

public final class CipherUtils {
    /**
     * AES accepts keys of 16, 24 or 32 bytes, so the UTF-8 encoding of this string must have one
     * of those lengths.
     */
    public static final SecretKeySpec KEY = new SecretKeySpec(
            "YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "AES");
    /**
     * CBC needs a 16-byte IV; the same one serves every call, which is what lets a decryption pair
     * with an earlier encryption.
     */
    public static final IvParameterSpec IV = new IvParameterSpec(
            "0000000000000000".getBytes(StandardCharsets.UTF_8));


    /**
     * Encrypts (ENCRYPT_MODE) or decrypts (DECRYPT_MODE) the source file into the target
     * file. When encrypting, the header is written before the data; when
     * decrypting, the first headerLength bytes of the source are skipped.
     */
    public static final void cipherFile(File source, File target, int mode, byte[] header, int headerLength) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        FileInputStream in = null;
        FileOutputStream out = null;
        CipherOutputStream cipherOut = null;

        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            if (mode == Cipher.ENCRYPT_MODE && header != null) {
                // The header goes to the raw stream before the cipher wraps it, so it stays
                // unencrypted.
                out.write(header);
            } else if (mode == Cipher.DECRYPT_MODE && headerLength > 0) {
                in.skip((long) headerLength);
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(mode, KEY, IV);
            cipherOut = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[(int) Math.max(1L, Math.min(source.length(), 8192L))];

            int read;
            while ((read = in.read(buffer)) >= 0) {
                cipherOut.write(buffer, 0, read);
            }
        } finally {
            if (cipherOut != null) {
                // Closing the cipher stream first emits the final padded block and also closes the
                // stream beneath it.
                cipherOut.close();
            }

            if (out != null) {
                out.close();
            }

            if (in != null) {
                in.close();
            }

        }
    }

}
