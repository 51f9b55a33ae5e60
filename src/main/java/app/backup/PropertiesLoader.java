/*
 * Supplies the Properties for BackupReader's lazy value. invoke reads backup.properties from
 * BackupReader's backup directory, closing the stream whether or not loading succeeds. Any
 * exception, checked or not, reaches the caller of getValue unwrapped.
 */
package app.backup;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public final class PropertiesLoader extends Lambda<Object> implements Function0<Object> {
    public static final PropertiesLoader instance = new PropertiesLoader();

    public PropertiesLoader() {
        super(0);
    }

    @Override
    public final java.lang.Object invoke() {
        try {
            final Properties properties = new Properties();

            final File propertiesFile = new File(BackupReader.instance.backupDir, "backup.properties");
            final FileInputStream input = new FileInputStream(propertiesFile);
            Throwable throwable = null;
            try {
                properties.load(input);
            } catch (final Throwable finallyThrowable) {
                throwable = finallyThrowable;
                throw finallyThrowable;
            } finally {
                CloseableKt.closeFinally(input, throwable);
            }
            return properties;
        } catch (final Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type variable is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets invoke write throw before the call.
        throw (T) thrown;
    }
}
