/*
 * Computes a file's MD5 digest by reading it in chunks and renders the 16 digest bytes as 32
 * lowercase hex characters.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class Md5Utils {

    /**
     * Returns the MD5 digest of the file as a lowercase hex string.
     */
    public static final String computeMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        FileInputStream stream = new FileInputStream(file);
        Throwable failure = null;

        try {
            // The buffer is the file size capped at 8192 bytes and at least 1, so an empty file
            // still gets a usable one-byte array.
            byte[] buffer = new byte[(int) Math.max(1L, Math.min(file.length(), 8192L))];

            int read;
            while ((read = stream.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(stream, failure);
        }

        byte[] hash = digest.digest();
        StringBuilder builder = new StringBuilder();

        for (byte b : hash) {
            // Masking gives 0 to 255, and padding keeps two digits, so byte 10 becomes 0a and byte
            // -1 becomes ff.
            int value = b & 0xff;
            builder.append(StringsKt.padStart(Integer.toString(value, 16), 2, '0'));
        }

        return builder.toString();
    }

}
