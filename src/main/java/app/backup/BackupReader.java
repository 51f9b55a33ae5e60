/*
 * Restores from an encrypted backup kept in the "backup_res" cache directory. readHeader checks
 * the plain 16-byte header at the front of backup.ae, decryptArchive writes the plaintext to
 * backup.ad, and checkAppVersion reads backup.properties once the three expected files exist.
 * Expected failures come back as a BackupResult rather than as an exception. The version limit is
 * 34, the same code BackupWriter stamps into the header and the properties, so archives from a
 * newer build are refused.
 */
package app.backup;

import app.crash.CrashReporter;
import logging.Logger;
import util.CipherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class BackupReader extends BackupStorage {

    public static final BackupReader instance = new BackupReader();

    /**
     * Loads backup.properties through PropertiesLoader on the first getValue, then returns that
     * same Properties object on every later call, with no locking.
     */
    public static final Lazy propertiesLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE,
        PropertiesLoader.instance
    );

    public BackupReader() {
        super(
            "backup_res"
        );
    }

    /**
     * Only an IOException becomes BACKUP_READER_VERIFICATION_FAILED; key and cipher setup errors
     * propagate to the caller.
     */
    public final BackupResult decryptArchive() throws InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, NoSuchPaddingException {

        try {
            final File encryptedFile = new File(backupDir, "backup.ae");
            final File decryptedFile = new File(backupDir, "backup.ad");

            // The 16 passed matches the 16-byte header the writer puts before the data.
            CipherUtils.cipherFile(encryptedFile, decryptedFile, Cipher.DECRYPT_MODE, null, 16);

            return BackupResult.OK;

        } catch (final IOException e) {
            final String message = "Exception occurred while trying to decrypt user file.";
            Logger.INSTANCE.logException(e, message);

            return BackupResult.BACKUP_READER_VERIFICATION_FAILED;
        }
    }

    /**
     * Returns BACKUP_INVALID_FILE if any of the first seven bytes other than 4 and 5 differs, or
     * if the stored version code is below 10. Returns BACKUP_FROM_NEWER_APP_VERSION if the code is
     * above 34, and OK otherwise.
     */
    public final BackupResult readHeader() throws IOException {

        final File encryptedFile = new File(backupDir, "backup.ae");

        final byte[] version = new byte[8];
        final FileInputStream stream = new FileInputStream(encryptedFile);
        try {
            stream.read(version);
        } finally {
            stream.close();
        }

        final byte[] validHeader = new byte[]{71, 83, 66, 1, 0, 0, 4};
        Integer appVersion = null;

        // Bytes 4 and 5 hold the app version code and are not compared
        for (int i = 0; i < 7; i++) {
            // A mismatch breaks out before index 6 is reached, so appVersion stays null and the
            // file is rejected.
            if (i != 4 && i != 5 && version[i] != validHeader[i]) {
                Logger.INSTANCE.log("Reading backup file header failed. Byte " + i + " differs.");
                break;
            }
            if (i == 6) {
                // The two version bytes are padded to four and read big-endian; bytes 0 and 34, as
                // written for code 34, give 0x0022 = 34.
                final ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[]{0, 0, version[4], version[5]});
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
                final int readVersion = byteBuffer.getInt();
                if (readVersion >= 10) {
                    Logger.INSTANCE.log("Accepting app version code: " + readVersion + " from backup file header.");
                    appVersion = readVersion;
                } else {
                    Logger.INSTANCE.log("Read incorrect app version code: " + readVersion
                        + " from backup file header, rejecting.");
                }

            }
        }

        BackupResult result = BackupResult.OK;
        if (appVersion == null) {
            result = BackupResult.BACKUP_INVALID_FILE;
        } else if (appVersion > 34) {
            result = BackupResult.BACKUP_FROM_NEWER_APP_VERSION;
        }
        return result;

    }

    /**
     * A missing file makes listBackupFiles throw a RuntimeException, and a missing or malformed
     * version makes parseInt throw a NumberFormatException. Either one is reported to the crash
     * reporter and turned into BACKUP_READER_VERIFICATION_FAILED.
     */
    public final BackupResult checkAppVersion() {
        try {
            listBackupFiles();

            final int versionCode = Integer.parseInt(((Properties) propertiesLazy.getValue()).getProperty("app.versionCode"));
            return (versionCode > 34 ? BackupResult.BACKUP_FROM_NEWER_APP_VERSION : BackupResult.OK);

        } catch (RuntimeException e) {

            CrashReporter.report(
                new RuntimeException(
                    "GAL_XiB4u",
                    e
                )
            );
        }
        return BackupResult.BACKUP_READER_VERIFICATION_FAILED;
    }
}
