package app.persistence;

import java.io.File;
import java.io.FileFilter;

/**
 * The files of the trip database ("main.db" and its journal, WAL and shared-memory files).
 */
public final class DatabaseFileFilter implements FileFilter {
    public static final DatabaseFileFilter instance = new DatabaseFileFilter();

    @Override
    public boolean accept(File file) {
        // Prefix match: any regular file named main.db or starting with it; directories are never
        // accepted.
        return file.isFile() && file.getName().startsWith("main.db");
    }
}
