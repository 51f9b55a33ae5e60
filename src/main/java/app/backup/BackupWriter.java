/*
 * Builds an encrypted backup in the "backup_crt" cache directory. The database files are copied
 * in, the copied main.db is checkpointed, and preferences and version properties are written
 * beside it. zipBackupFiles then puts the three files from listBackupFiles into backup.a.
 * encryptArchive prefixes a 16-byte header and writes backup.ae, and verifyEncryptedArchive
 * decrypts that into backup.ad and compares its MD5 hash with backup.a. Each step reads the files
 * the one before it wrote, so the steps only work in that order.
 */
package app.backup;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import app.crash.CrashReporter;
import util.CipherUtils;
import util.Md5Utils;
import kotlin.io.CloseableKt;
import kotlin.io.FileAlreadyExistsException;
import kotlin.io.NoSuchFileException;
import kotlin.io.FileSystemException;
import logging.Logger;
import app.persistence.DatabaseFileFilter;
import kotlin.random.Random;
import gps.speedometer.Application;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class BackupWriter extends BackupStorage {

    public static final BackupWriter instance = new BackupWriter();

    public BackupWriter() {
        super(
            "backup_crt"
        );
    }

    /**
     * Works on the copy in backupDir, so copyDatabaseFiles must run first. It switches the copy to
     * rollback journal mode and checkpoints it, so that main.db, the only database file put in the
     * zip, holds the logged changes.
     */
    public final void checkpointDatabase() {
        final File mainDb = new File(backupDir, "main.db");
        final SQLiteDatabase database = SQLiteDatabase.openDatabase(mainDb.getAbsolutePath(),
            null, SQLiteDatabase.OPEN_READWRITE);
        try {
            final Cursor journalCursor = database.rawQuery("PRAGMA journal_mode = DELETE", null);
            Throwable journalCursorThrowable = null;
            try {
                journalCursor.moveToFirst();
            } catch (final Throwable finallyThrowable) {
                journalCursorThrowable = finallyThrowable;
                throw finallyThrowable;
            } finally {
                // closeFinally closes the cursor and, if the body threw, keeps that exception as
                // the one that propagates.
                CloseableKt.closeFinally(journalCursor, journalCursorThrowable);
            }

            final Cursor walCheckpoint = database.rawQuery("PRAGMA wal_checkpoint", null);
            Throwable walCheckpointThrowable = null;
            try {
                walCheckpoint.moveToFirst();
            } catch (final Throwable finallyThrowable) {
                walCheckpointThrowable = finallyThrowable;
                throw finallyThrowable;
            } finally {
                CloseableKt.closeFinally(walCheckpoint, walCheckpointThrowable);
            }
        } finally {
            database.close();
        }
    }

    /**
     * Copies every file that DatabaseFileFilter accepts from the app's database directory into
     * backupDir under the same name, replacing any earlier copy.
     */
    public final void copyDatabaseFiles() throws IOException {
        final File databaseDir =
            Application.getInstance().getDatabasePath("main.db").getParentFile();
        for (final File sourceFile : databaseDir.listFiles(DatabaseFileFilter.instance)) {
            Logger.INSTANCE.log(DatabaseConverters.concatenate("About to copy database file: ", sourceFile.getAbsolutePath()));

            final File destinationFile = new File(backupDir, sourceFile.getName());

            if (!sourceFile.exists()) {
                throw new NoSuchFileException(sourceFile, null, "The source file doesn't exist.");
            } else {
                // A stale copy from an earlier run is deleted first; if deletion fails, the copy
                // stops with FileAlreadyExistsException instead of writing over it.
                if (destinationFile.exists() && !destinationFile.delete()) {
                    throw new FileAlreadyExistsException(sourceFile, destinationFile, "Tried to overwrite the destination, but failed to delete it.");
                }
                // A matching directory is only recreated, empty; its contents are not copied.
                if (sourceFile.isDirectory()) {
                    if (!destinationFile.mkdirs()) {
                        throw new FileSystemException(sourceFile, destinationFile, "Failed to create target directory.");
                    }
                } else {
                    File parentFile = destinationFile.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }

                    final FileInputStream input = new FileInputStream(sourceFile);
                    Throwable throwable = null;
                    try {
                        final FileOutputStream output = new FileOutputStream(destinationFile);
                        Throwable outputThrowable = null;
                        try {
                            final byte[] buffer = new byte[8192];
                            // Copies in 8192-byte chunks until read returns -1 at end of file;
                            // only the bytes actually read are written.
                            int numRead = input.read(buffer);

                            while (numRead >= 0) {
                                output.write(buffer, 0, numRead);
                                numRead = input.read(buffer);
                            }
                        } catch (final Throwable finallyThrowable) {
                            outputThrowable = finallyThrowable;
                            throw finallyThrowable;
                        } finally {
                            CloseableKt.closeFinally(output, outputThrowable);
                        }
                    } catch (final Throwable finallyThrowable) {
                        throwable = finallyThrowable;
                        throw finallyThrowable;
                    } finally {
                        CloseableKt.closeFinally(input, throwable);
                    }
                }
            }
        }
    }

    /**
     * Serializes the map returned by getAll for the default preferences into shared_prefs.ser,
     * using Java object serialization.
     */
    public final void writePreferences() throws IOException {
        ObjectOutputStream objectOutput = null;
        FileOutputStream output = null;
        try {
            File preferencesFile = new File(backupDir, "shared_prefs.ser");
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
            output = new FileOutputStream(preferencesFile);
            objectOutput = new ObjectOutputStream(output);

            objectOutput.writeObject(preferences.getAll());
        } finally {
            if (objectOutput != null) {
                objectOutput.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Writes backup.properties. BackupReader.checkAppVersion parses app.versionCode from it and
     * refuses values above 34, so this 34 has to match that limit and the code in encryptArchive's
     * header.
     */
    public final void writeProperties() throws IOException {
        final Properties properties = new Properties();
        properties.setProperty("backup.version", "1.0.0");
        // The timestamp is milliseconds since the epoch, stored as a decimal string.
        properties.setProperty("backup.timestamp", String.valueOf(System.currentTimeMillis()));
        properties.setProperty("app.versionCode", String.valueOf(34));
        properties.setProperty("app.versionName", "10.1");
        final File propertiesFile = new File(backupDir, "backup.properties");
        final FileOutputStream output = new FileOutputStream(propertiesFile);
        Throwable throwable = null;
        try {
            // With a null comment, store writes only its date comment line before the properties.
            properties.store(output, null);
        } catch (final Throwable finallyThrowable) {
            throwable = finallyThrowable;
            throw finallyThrowable;
        } finally {
            CloseableKt.closeFinally(output, throwable);
        }
    }

    /**
     * Encrypts backup.a into backup.ae. The header goes in front unencrypted, which is what lets
     * BackupReader.readHeader check it by comparing raw bytes.
     */
    public final void encryptArchive() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        final File unencryptedFile = new File(backupDir, "backup.a");
        final File encryptedFile = new File(backupDir, "backup.ae");
        Logger.INSTANCE.log(DatabaseConverters.concatenate("Encrypting backup archive as: ", encryptedFile.getAbsolutePath()));

        // putInt(34) in big-endian order gives the bytes 0, 0, 0, 34. Only the low two, 0 and 34,
        // go into bytes 4 and 5, so the header can hold codes up to 65535.
        final byte[] versionBytes = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(34).array();
        // Header: magic bytes, format version, app version code (2 bytes), marker, then random fill
        final byte[] header = new byte[16];
        header[0] = 71;
        header[1] = 83;
        header[2] = 66;
        header[3] = 1;
        header[4] = versionBytes[2];
        header[5] = versionBytes[3];
        header[6] = 4;
        // Fills bytes 7 through 15; the end index 16 is exclusive.
        Random.Default.nextBytes(header, 7, 16);
        // The 16-byte header is written first; the reader skips 16 bytes on decrypt.
        CipherUtils.cipherFile(unencryptedFile, encryptedFile, Cipher.ENCRYPT_MODE, header, 0);
    }

    /**
     * Decrypts backup.ae into backup.ad, skipping the 16 header bytes, and compares the MD5 hashes
     * of backup.a and backup.ad ignoring case. A mismatch is reported to the crash reporter and
     * returned as BACKUP_WRITER_VERIFICATION_FAILED. backup.ad stays in backupDir either way.
     */
    public final BackupResult verifyEncryptedArchive() throws IOException, InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        final File unencryptedFile = new File(
            backupDir,
            "backup.a"
        );

        final File encryptedFile = new File(
            backupDir,
            "backup.ae"
        );

        final File decryptedFile = new File(
            backupDir,
            "backup.ad"
        );

        CipherUtils.cipherFile(encryptedFile, decryptedFile, Cipher.DECRYPT_MODE, null, 16);

        final String hash = Md5Utils.computeMd5(unencryptedFile);
        final String decryptedHash = Md5Utils.computeMd5(decryptedFile);
        final boolean hashesMatch = hash.equalsIgnoreCase(decryptedHash);
        Logger.INSTANCE.log("Original archive file hash: " + hash + ", decrypted archive file hash: " + decryptedHash + ", match: " + hashesMatch);

        if (hashesMatch) {
            return BackupResult.OK;
        } else {

            CrashReporter.report(
                new RuntimeException(
                    "GAL_WEzhM"
                )
            );

            return BackupResult.BACKUP_WRITER_VERIFICATION_FAILED;
        }
    }

    /**
     * Writes the three files from listBackupFiles into backup.a as flat entries named after each
     * file; a missing file throws before backup.a is opened.
     */
    public final void zipBackupFiles() throws IOException {

        final List<File> filesList = listBackupFiles();

        final File zipFile = new File(backupDir, "backup.a");

        Logger.INSTANCE.log(new StringBuilder("Saving ").append(filesList.size())
            .append(" files in backup as ZIP archive: ").append(zipFile.getAbsolutePath()).toString());

        FileInputStream input = null;
        ZipOutputStream zipOutput = null;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(zipFile);
            zipOutput = new ZipOutputStream(output);

            final byte[] bytes = new byte[8192];

            for (final File fileEntry : filesList) {
                input = new FileInputStream(fileEntry);
                zipOutput.putNextEntry(new ZipEntry(fileEntry.getName()));
                // Streams each file through one shared 8192-byte buffer until read returns -1.
                for (int count = input.read(bytes); count >= 0; count = input.read(bytes)) {
                    zipOutput.write(bytes, 0, count);
                }
                zipOutput.closeEntry();
                // Each input is closed once its entry is finished, so only the current file is
                // held open.
                input.close();
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (zipOutput != null) {
                zipOutput.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }
}
