/*
 * Acts as a multi-purpose helper whose int kind picks the behaviour of the dex and native-library
 * installer interfaces it implements, beside trip value converters and Bundle helpers. zzb reads
 * the class loader's pathList, checks whether the APK is already among the dexElements files, and
 * if not and allowed builds elements with makeDexElements or makePathElements, throwing when any
 * IOException is collected. zza(ClassLoader, Set) adds native library parent directories to
 * nativeLibraryDirectories, making those updates while holding the lock on the zzc class.
 */
package gps.speedometer.infrastructure.room;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.R$layout;
import androidx.constraintlayout.widget.R$id;
import androidx.navigation.NavDeepLinkRequest;
import androidx.startup.StartupException;

import com.bugsnag.android.repackaged.dslplatform.json.ConfigurationException;
import com.google.android.material.shape.ShapePath;
import com.google.android.play.core.assetpacks.zzco;
import com.google.android.play.core.assetpacks.zzo;
import com.google.android.play.core.common.zzc;
import com.google.android.play.core.internal.zzaz;
import com.google.android.play.core.internal.zzbd;
import com.google.android.play.core.internal.zzbe;
import com.google.android.play.core.internal.zzbj;
import com.google.android.play.core.internal.zzbu;
import com.google.android.play.core.internal.zzcs;

import mode.TripMode;

import trip.TripIcon;

import trip.TripStatus;

import gps.speedometer.infrastructure.billing.GoogleSubscriptionService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import errors.TrimmedException;

public class DatabaseConverters implements zzcs, zzbe, zzaz, zzbd {

    // Selects which behaviour the interface methods use.
    public final int kind;

    /**
     * Kinds read here are 7 for zza(), 9 and 11 as the element factory in installDex, and 10, 12,
     * 13 and 15 in the installer switches; any other value takes each switch's default branch.
     */
    public DatabaseConverters(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean zza(Object pathList, File apk, File optimizedPathDirectory) {
        try {
            // Passes the DexFile class, the method name isDexOptNeeded and the APK path, and
            // negates the Boolean result; if the DexFile class cannot be loaded the answer is
            // false.
            return !R$layout.zzf(Class.forName("dalvik.system.DexFile"), "isDexOptNeeded", Boolean.class, String.class, apk.getPath())
                    .booleanValue();
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    @Override
    public boolean zzb(ClassLoader classLoader, File optimizedPathDirectory, File apk, boolean add) {
        // Kind 10 uses makeDexElements and matches existing entries by their zip field; kinds 12
        // and 13 behave identically through installZipDex; kind 15 defers to R$id.zzd; other kinds
        // use makePathElements and match by the path field.
        switch (kind) {
            case 10:
                return installDex(classLoader, optimizedPathDirectory, apk, add,
                        new DatabaseConverters(9),
                        "zip",
                        new zzc(4));
            case 12:
                return installZipDex(classLoader, optimizedPathDirectory, apk, add, "zip");
            case 13:
                return installZipDex(classLoader, optimizedPathDirectory, apk, add, "zip");
            case 15:
                return R$id.zzd(classLoader, optimizedPathDirectory, apk, add);
            default:
                return installDex(classLoader, optimizedPathDirectory, apk, add,
                        new DatabaseConverters(11),
                        "path",
                        new zzc(7));
        }
    }

    @Override
    public void zza(ClassLoader classLoader, Set nativeLibraryPaths) {
        // Kind 10 treats nativeLibraryDirectories as an array; the other kinds treat it as a List,
        // with 12 and 13 passing zzc(5) and the rest zzc(6), which addNativeDirsToList reads to
        // pick its makePathElements call.
        switch (kind) {
            case 10:
                addNativeDirs(classLoader, nativeLibraryPaths);
                break;
            case 12:
                addNativeDirsToList(
                        classLoader,
                        nativeLibraryPaths,
                        new zzc(5));
                break;
            case 13:
                addNativeDirsToList(
                        classLoader,
                        nativeLibraryPaths,
                        new zzc(5));
                break;
            case 15:
                addNativeDirsToList(
                        classLoader,
                        nativeLibraryPaths,
                        new zzc(6));
                break;
            default:
                addNativeDirsToList(
                        classLoader,
                        nativeLibraryPaths,
                        new zzc(6));
                break;
        }
    }

    /**
     * Any failure reading the field is rethrown as StartupException naming the field and the
     * loader's class.
     */
    public static Object getPathList(ClassLoader classLoader) {
        Field field = R$layout.zzh(classLoader, "pathList");
        try {
            return Object.class.cast(field.get(classLoader));
        } catch (Exception e) {
            throw new StartupException(String.format("Failed to get value of field %s of type %s on object of type %s", field.getName(), classLoader.getClass().getName(), Object.class.getName()), e);
        }
    }

    public static void addNativeDirs(ClassLoader classLoader, Set<File> nativeLibraryPaths) {
        // An empty set returns before the class loader is touched; each path must have a parent
        // directory, since its absolute path is read without a null check.
        if (nativeLibraryPaths.isEmpty()) {
            return;
        }
        HashSet nativeLibraryDirectories = new HashSet();
        for (File nativeLibraryPath : nativeLibraryPaths) {
            String absolutePath = String.valueOf(nativeLibraryPath.getParentFile().getAbsolutePath());
            if (absolutePath.length() != 0) {
                "Adding native library parent directory: ".concat(absolutePath);
            }
            nativeLibraryDirectories.add(nativeLibraryPath.getParentFile());
        }
        Object pathList = getPathList(classLoader);
        zzbu nativeLibraryDirectoriesList =
                R$layout.zza(pathList, "nativeLibraryDirectories", File.class);
        // Directories already in the array are dropped; for example, inputs /a/x.so and /b/y.so
        // with /a already present leave only /b to add.
        nativeLibraryDirectories.removeAll(Arrays.asList((File[]) nativeLibraryDirectoriesList.zzc()));
        Class<zzc> lock = zzc.class;
        synchronized (lock) {
            nativeLibraryDirectories.size();
            nativeLibraryDirectoriesList.zzb(nativeLibraryDirectories);
        }
    }

    public static void addNativeDirsToList(
            ClassLoader classLoader, Set<File> nativeLibraryPaths, zzbj elementsVariant) {
        Class<zzc> lock = zzc.class;
        if (nativeLibraryPaths.isEmpty()) {
            return;
        }
        HashSet nativeLibraryDirectories = new HashSet();
        for (File nativeLibraryPath : nativeLibraryPaths) {
            nativeLibraryDirectories.add(nativeLibraryPath.getParentFile());
        }
        Object pathList = getPathList(classLoader);
        NavDeepLinkRequest nativeLibraryDirectoriesList =
                R$layout.zzb(pathList, "nativeLibraryDirectories", List.class);
        // Reading, merging and writing back the list happen in one critical section, so concurrent
        // calls cannot overwrite each other's additions; afterwards the set holds only directories
        // that were not already listed.
        synchronized (lock) {
            Collection list = (Collection) nativeLibraryDirectoriesList.zzc();
            ArrayList newArrayList = new ArrayList(list);
            nativeLibraryDirectories.removeAll(newArrayList);
            newArrayList.addAll(nativeLibraryDirectories);
            nativeLibraryDirectoriesList.zze(newArrayList);
        }
        ArrayList suppressedExceptions = new ArrayList();
        ArrayList newDirectories = new ArrayList(nativeLibraryDirectories);
        zzc variant = (zzc) elementsVariant;
        Object[] elements;
        // A variant whose e field is 5 calls the three-argument makePathElements with a null
        // directory and a list collecting suppressed exceptions; other variants use the
        // single-list form.
        switch (variant.e) {
            case 5:
                elements = R$layout.zze(pathList, "makePathElements", Object[].class, List.class, newDirectories, File.class, null, List.class, suppressedExceptions);
                break;
            default:
                elements = R$layout.zzd(pathList, "makePathElements", Object[].class, List.class, newDirectories);
                break;
        }
        // A collected exception aborts before nativeLibraryPathElements changes, although
        // nativeLibraryDirectories has already been extended.
        if (!suppressedExceptions.isEmpty()) {
            ConfigurationException runtimeException = new ConfigurationException("Error in makePathElements");
            int suppressedCount = suppressedExceptions.size();
            for (int i = 0; i < suppressedCount; i++) {
                IOException iOException = (IOException) suppressedExceptions.get(i);
            }
            throw runtimeException;
        }
        // Only elements for newly added directories are passed on, again under the shared zzc
        // lock.
        synchronized (lock) {
            new zzbu<>(pathList, R$layout.zzh(pathList, "nativeLibraryPathElements"), Object.class)
                    .zzb(Arrays.asList(elements));
        }
    }

    public static boolean equalFloats(Float f1, Float f2) {
        // Compares unboxed values with ==, so two NaN values are unequal and 0.0f equals -0.0f;
        // two nulls are equal.
        return f1 == null ? f2 == null : f2 != null && f1.floatValue() == f2.floatValue();
    }

    public static boolean equalObjects(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static String concatenate(String str, Object obj) {
        return str + obj;
    }

    /**
     * Keeps only the frames after the last one whose class name equals str: for [A, X, X, B] with
     * str X the index ends at 2, becomes 3, leaving [B]; with no match it goes from -1 to 0 and
     * nothing is removed.
     */
    public static <T extends Throwable> T trimStackTrace(T t, String str) {
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        int i = -1;
        for (int i6 = 0; i6 < length; i6++) {
            if (str.equals(stackTrace[i6].getClassName())) {
                i = i6;
            }
        }
        i += 1;
        t.setStackTrace(Arrays.copyOfRange(stackTrace, i, length));
        return t;
    }

    public static void throwWithTrimmedStack() {
        TrimmedException notException = new TrimmedException();
        // Dropping this class's frames makes the trace start at the caller.
        trimStackTrace(notException, DatabaseConverters.class.getName());
        throw notException;
    }

    /**
     * Returns true when the APK is already loaded or its elements were built, and false when
     * neither the flag nor optimizationCheck allows building them. The factory must be a
     * DatabaseConverters: kind 9 selects makeDexElements with ArrayList parameter types, others
     * makePathElements with List types.
     */
    public static boolean installDex(ClassLoader classLoader, File optimizedPathDirectory, File apk, boolean useNativePtr, zzbe elementsFactory, String fileField, zzbd optimizationCheck) {
        ArrayList arrayList = new ArrayList();
        Object pathList = getPathList(classLoader);
        zzbu dexElements = R$layout.zza(pathList, "dexElements", Object.class);
        List<Object> asList = Arrays.asList((Object[]) dexElements.zzc());
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : asList) {
            arrayList2.add((File) R$layout.zzb(obj, fileField, File.class).zzc());
        }
        // An APK already present makes the call return true without adding duplicate elements.
        if (arrayList2.contains(apk)) {
            return true;
        }
        if (useNativePtr || optimizationCheck.zza(pathList, apk, optimizedPathDirectory)) {
            ArrayList arrayList3 = new ArrayList(Collections.singleton(apk));
            Object[] elements;
            switch (((DatabaseConverters) elementsFactory).kind) {
                case 9:
                    elements = R$layout.zze(pathList, "makeDexElements", Object[].class, ArrayList.class, arrayList3, File.class, optimizedPathDirectory, ArrayList.class, arrayList);
                    break;
                default:
                    elements = R$layout.zze(pathList, "makePathElements", Object[].class, List.class, arrayList3, File.class, optimizedPathDirectory, List.class, arrayList);
                    break;
            }
            // The new elements are handed on before errors are checked, so elements built before a
            // failure are still passed.
            dexElements.zza(Arrays.asList(elements));
            if (!arrayList.isEmpty()) {
                ConfigurationException runtimeException = new ConfigurationException("DexPathList.makeDexElement failed");
                int arrayListInt = arrayList.size();
                for (int i = 0; i < arrayListInt; i++) {
                    IOException iOException = (IOException) arrayList.get(i);
                }
                // Collected IOExceptions are stored in dexElementsSuppressedExceptions before the
                // ConfigurationException is thrown.
                new zzbu<>(pathList, R$layout.zzh(pathList, "dexElementsSuppressedExceptions"), IOException.class).zza(arrayList);
                throw runtimeException;
            }
            return true;
        }
        String path = String.valueOf(apk.getPath());
        if (path.length() != 0) {
            "Should be optimized ".concat(path);
        }
        return false;
    }

    public static boolean installZipDex(ClassLoader classLoader, File optimizedPathDirectory, File apk, boolean useNativePtr, String fileField) {
        // Uses the makePathElements factory, the zip field and check zzc(4).
        return installDex(classLoader, optimizedPathDirectory, apk, useNativePtr,
                new DatabaseConverters(11),
                "zip",
                new zzc(4));
    }

    @Override
    public Object zza() {
        // Kind 7 returns a new zzco; other kinds return a new single-thread executor using the
        // zzo.zza thread factory, so each call yields a separate executor.
        switch (kind) {
            case 7:
                return new zzco();
            default:
                ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(zzo.zza);
                Objects.requireNonNull(newSingleThreadExecutor, "Cannot return null from a non-@Nullable @Provides method");
                return newSingleThreadExecutor;
        }
    }

    /**
     * Matches the string against each mode's kind with null-safe equality; null gives null and an
     * unknown string throws NoSuchElementException instead of defaulting.
     */
    public TripMode decodeValue(String str) {
        if (str == null) {
            return null;
        }
        for (TripMode tripMode : TripMode.values()) {
            if (equalObjects(tripMode.kind, str)) {
                return tripMode;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public String encodeValue(TripMode tripMode) {
        return tripMode == null ? null : tripMode.kind;
    }

    public TripIcon decodeTripIcon(Integer num) {
        if (num == null) {
            return null;
        }
        int intValue = num.intValue();
        for (TripIcon tripIcon : TripIcon.values()) {
            if ((tripIcon.kind == intValue)) {
                return tripIcon;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    /**
     * Reverses encodeTripStatus, returning the first constant whose kind matches, so kind numbers
     * must be unique for a round trip.
     */
    public TripStatus decodeTripStatus(Integer num) {
        if (num == null) {
            return null;
        }
        int intValue = num.intValue();
        for (TripStatus tripStatus : TripStatus.values()) {
            if ((tripStatus.kind == intValue)) {
                return tripStatus;
            }
        }
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public Integer encodeTripStatus(TripStatus tripStatus) {
        return tripStatus == null ? null : Integer.valueOf(tripStatus.kind);
    }

    /**
     * Sets this class's loader on the outer Bundle and its map_state sub-bundle before reading, so
     * the Parcelable can be unmarshalled; a missing map_state yields null.
     */
    public static <T extends Parcelable> T getNestedParcelable(Bundle bundle, String str) {
        ClassLoader classLoader = DatabaseConverters.class.getClassLoader();
        Objects.requireNonNull(classLoader, "null reference");
        bundle.setClassLoader(classLoader);
        Bundle bundle2 = bundle.getBundle("map_state");
        if (bundle2 == null) {
            return null;
        }
        bundle2.setClassLoader(classLoader);
        return bundle2.getParcelable(str);
    }

    public static void copyMapOptions(Bundle from, Bundle to) {
        // Nothing is copied when either Bundle is null, and each value is copied only if present,
        // so absent values never overwrite the target.
        if (from != null && to != null) {
            Parcelable nestedParcelable = getNestedParcelable(from, "MapOptions");
            if (nestedParcelable != null) {
                putNestedParcelable(to, "MapOptions", nestedParcelable);
            }
            Parcelable nestedParcelable2 = getNestedParcelable(from, "StreetViewPanoramaOptions");
            if (nestedParcelable2 != null) {
                putNestedParcelable(to, "StreetViewPanoramaOptions", nestedParcelable2);
            }
            Parcelable nestedParcelable3 = getNestedParcelable(from, "camera");
            if (nestedParcelable3 != null) {
                putNestedParcelable(to, "camera", nestedParcelable3);
            }
            if (from.containsKey("position")) {
                to.putString("position", from.getString("position"));
            }
            if (from.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
                to.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", from.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false));
            }
        }
    }

    /**
     * Creates map_state when absent and always puts it back, so the value joins any entries it
     * already held.
     */
    public static void putNestedParcelable(Bundle bundle, String str, Parcelable parcelable) {
        ClassLoader classLoader = DatabaseConverters.class.getClassLoader();
        Objects.requireNonNull(classLoader, "null reference");
        bundle.setClassLoader(classLoader);
        Bundle bundle2 = bundle.getBundle("map_state");
        if (bundle2 == null) {
            bundle2 = new Bundle();
        }
        bundle2.setClassLoader(classLoader);
        bundle2.putParcelable(str, parcelable);
        bundle.putBundle("map_state", bundle2);
    }

    public Long getSubscriptionId(GoogleSubscriptionService googleSubscriptionService) {
        // The cast goes through Number to Long, so null passes through and any other Number class
        // throws ClassCastException.
        return (Long) (Number) googleSubscriptionService.subscriptionApplicationService;
    }

    public void getEdgePath(float f, float f2, float f3, ShapePath shapePath) {
        // Draws only a straight segment from the current point to (f, 0).
        shapePath.lineTo(f, 0.0f);
    }
}
