/*
 * Unpacks a zip archive entry by entry into a target directory, creating folders as needed and
 * optionally copying each entry's stored time onto the extracted file. Every entry's path is
 * resolved to canonical form and must lie inside the target; otherwise extraction stops with an
 * exception, and anything already written stays in place.
 */
package util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.text.StringsKt;

public final class ZipExtractor {

    public static final ZipExtractor INSTANCE = new ZipExtractor();

    /**
     * Extracts every entry of the zip file into the target directory and
     * rejects entries that would end up outside of it.
     */
    public static final void unzip(ZipExtractor extractor, File zipFile, File targetDir, boolean keepTimes, int mask) throws IOException {
        ZipInputStream zis = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        // bit 4 of the mask selects the default for keepTimes
        if ((mask & 4) != 0) {
            // When the mask has the 4 bit set, entry times are not applied, whatever keepTimes
            // says.
            keepTimes = false;
        }

        try {
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry = null;
            byte[] buffer = new byte[8192];
            String canonical = targetDir.getCanonicalPath();
            // The trailing separator makes the prefix test exact: with target /out, a path
            // /outside/x does not match /out/.
            String prefix = canonical.endsWith(File.separator) ? canonical : canonical + File.separator;

            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                String path = file.getCanonicalPath();

                // The equality test covers an entry such as . that resolves to the target itself.
                if (path.equals(canonical) || StringsKt.startsWith(path, prefix, false)) {
                    if (!entry.isDirectory()) {
                        // An archive need not list a file's folder as an entry of its own.
                        file.getParentFile().mkdirs();
                        fos = new FileOutputStream(file);
                        int count = 0;

                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }

                        fos.close();
                    } else {
                        file.mkdirs();
                    }

                    if (keepTimes) {
                        long mtime = entry.getTime();

                        // getTime gives -1 when the entry has no time, so only positive times that
                        // are not in the future are applied.
                        if (mtime > 0 && mtime < System.currentTimeMillis()) {
                            file.setLastModified(mtime);
                        }
                    }

                    zis.closeEntry();
                } else {
                    // Names like ../x resolve outside the target and abort the whole extraction
                    // here.
                    throw new RuntimeException("[GAL_tcAc9] " + file.getCanonicalPath() + " | " + canonical);
                }
            }
        } finally {
            if (fos != null) {
                fos.close();
            }

            if (zis != null) {
                zis.close();
            }

            if (fis != null) {
                fis.close();
            }
        }

    }
}
