/*
 * Holds one of several unrelated roles in two untyped fields, mView and mEmojiEditTextHelper,
 * chosen by whichever constructor runs, which also records a mode number. Each method casts those
 * fields to the types its role expects, so it works only on an instance built by the matching
 * constructor and otherwise fails with a cast or null error. The roles are: emoji support and
 * enabling for an EditText, a text classifier for a TextView, an SQL string with positional bind
 * arguments, a JSON config file read and written under one read-write lock, a throwable-keyed list
 * cache purged through a reference queue, and converter lookup through a list of class loaders.
 * zza switches on the mode between two providers.
 */
package androidx.appcompat.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.libraries.maps.jl.zze;
import com.google.android.play.core.assetpacks.zzdb;
import com.google.android.play.core.assetpacks.zzdd;
import com.google.android.play.core.assetpacks.zzde;
import com.google.android.play.core.internal.zzas;
import com.google.android.play.core.internal.zzcs;
import com.google.android.play.core.splitcompat.zza;
import com.google.android.play.core.splitinstall.zzac;
import com.google.android.play.core.splitinstall.zzl;
import com.google.android.play.core.tasks.zzi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import closeable.CloseableUtils;
import converter.ConverterConfiguration;
import converter.ConverterRegistry;
import database.StatementBinder;
import emoji.EmojiTextHelper;
import json.JsonParser;
import record.StreamableRecord;
import resources.Styleable;
import sqlite.SqlProgram;
import sqlite.SqlQuery;
import text.TextCharsets;

public class AppCompatEmojiEditTextHelper implements SqlQuery, zzdd, zzcs {
    // Selects which role this instance plays; set by each constructor.
    public int mode;
    /**
     * First slot, whose type depends on mode: the EditText or TextView, the SQL or endpoint
     * string, the lock, the concurrent map, the set of tried names, or a constructor argument.
     */
    public Object mView;
    /**
     * Second slot: the emoji helper, bind arguments, config file, reference queue, class loader
     * array or second constructor argument, depending on mode.
     */
    public Object mEmojiEditTextHelper;

    /**
     * Mode 0: only this constructor creates the emoji helper that setEnabled, applyAttributes and
     * wrapInputConnection cast and use.
     */
    public AppCompatEmojiEditTextHelper(EditText first) {
        mode = 0;
        this.mView = first;
        this.mEmojiEditTextHelper = new EmojiTextHelper(first, false);
    }

    /**
     * Mode 1: the second field stays null, so getTextClassifier always asks the system service.
     */
    public AppCompatEmojiEditTextHelper(TextView first) {
        mode = 1;
        this.mView = first;
    }

    public AppCompatEmojiEditTextHelper(zza first) {
        mode = 11;
        this.mView = first;
    }

    /**
     * Mode 8: the queue is polled by getExceptionList, which removes each reference it yields from
     * the map before looking anything up.
     */
    public AppCompatEmojiEditTextHelper() {
        mode = 8;
        this.mView = new ConcurrentHashMap(16, 0.75f, 10);
        this.mEmojiEditTextHelper = new ReferenceQueue();
    }

    public AppCompatEmojiEditTextHelper(zzde first, List second) {
        mode = 9;
        this.mView = first;
        this.mEmojiEditTextHelper = second;
    }

    /**
     * Mode 6: readConfig and writeConfig share this lock, so no read overlaps a write to the file.
     */
    public AppCompatEmojiEditTextHelper(File file) {
        mode = 6;
        this.mEmojiEditTextHelper = file;
        this.mView = new ReentrantReadWriteLock();
    }

    @Override
    public String getSql() {
        // Returns whatever string a constructor stored in mView; in mode 3 that is the SQL text.
        return (String) mView;
    }

    public void applyAttributes(AttributeSet set, int i) {
        // Uses i as the default style attribute and no default style resource; the finally block
        // recycles the array even if reading fails, and only then is the flag applied.
        TypedArray obtainStyledAttributes = ((EditText) mView).getContext().obtainStyledAttributes(set, Styleable.TEXT_VIEW, i, 0);
        boolean z = true;
        try {
            // Index 14 holds the flag passed to setEnabled; it defaults to true.
            boolean hasValue = obtainStyledAttributes.hasValue(14);
            if (hasValue) {
                z = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
        setEnabled(z);
    }

    @Override
    public void bindArguments(SqlProgram binder) {
        // Null bind arguments, as from the one-argument String constructor, mean nothing is bound.
        Object[] objArr = (Object[]) mEmojiEditTextHelper;
        if (objArr != null) {
            int length = objArr.length;
            int i = 0;
            while (i < length) {
                Object obj = objArr[i];
                // Incremented before binding because SQLite parameter positions start at 1: the
                // element at array index 0 binds to position 1.
                i++;
                // Float and all integer types are widened to double or long, so 1.5f binds as 1.5
                // and (short) 7 as 7L; Boolean binds as 1 or 0.
                if (obj == null) {
                    ((StatementBinder) binder).bindNull(i);
                } else if (obj instanceof byte[]) {
                    ((StatementBinder) binder).bindBlob(i, (byte[]) obj);
                } else if (obj instanceof Float) {
                    ((StatementBinder) binder).bindDouble(i, (double) ((Float) obj).floatValue());
                } else if (obj instanceof Double) {
                    ((StatementBinder) binder).bindDouble(i, ((Double) obj).doubleValue());
                } else if (obj instanceof Long) {
                    ((StatementBinder) binder).bindLong(i, ((Long) obj).longValue());
                } else if (obj instanceof Integer) {
                    ((StatementBinder) binder).bindLong(i, (long) ((Integer) obj).intValue());
                } else if (obj instanceof Short) {
                    ((StatementBinder) binder).bindLong(i, (long) ((Short) obj).shortValue());
                } else if (obj instanceof Byte) {
                    ((StatementBinder) binder).bindLong(i, (long) ((Byte) obj).byteValue());
                } else if (obj instanceof String) {
                    ((StatementBinder) binder).bindString(i, (String) obj);
                } else if (obj instanceof Boolean) {
                    ((StatementBinder) binder).bindLong(i, ((Boolean) obj).booleanValue() ? 1 : 0);
                } else {
                    // Any other type, such as a Character, stops binding here; arguments at lower
                    // positions stay bound.
                    throw new IllegalArgumentException("Cannot bind " + obj + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    public void exceptionMessage() {
        boolean isFocusable = ((EditText) mView).isFocusable();
        int inputType = ((EditText) mView).getInputType();
        // Re-applies the current key listener, then restores the input type and focusability it resets.
        ((EditText) mView).setKeyListener(((EditText) mView).getKeyListener());
        ((EditText) mView).setRawInputType(inputType);
        ((EditText) mView).setFocusable(isFocusable);
    }

    public List<Throwable> getExceptionList(Throwable th, boolean z) {
        // Purges map entries whose references the queue has delivered, so stale keys do not pile
        // up between lookups.
        while (true) {
            Reference reference = (Reference) ((ReferenceQueue) mEmojiEditTextHelper).poll();
            if (reference == null) {
                break;
            }
            ((ConcurrentHashMap) mView).remove(reference);
        }
        // The lookup key carries no queue; with z false a miss returns null and nothing is
        // created.
        List list = (List) ((ConcurrentHashMap) mView).get(new zze(th, null));
        if (!z) {
            return list;
        }
        if (list != null) {
            return list;
        }
        // Vector is synchronized, so a list handed out here can be appended to from several
        // threads.
        Vector vector = new Vector(2);
        // putIfAbsent settles races: if another thread stored a list first, that list is returned
        // and this vector is dropped; this key is built with the queue so it can be purged later.
        List existing = (List) ((ConcurrentHashMap) mView).putIfAbsent(new zze(th, (ReferenceQueue) mEmojiEditTextHelper), vector);
        if (existing == null) {
            return vector;
        }
        return existing;
    }

    public TextClassifier getTextClassifier() {
        TextClassifier textClassifier = (TextClassifier) mEmojiEditTextHelper;
        // A null second field, as in mode 1, falls back to the system manager's classifier, or
        // NO_OP when the service is unavailable.
        if (textClassifier == null) {
            TextClassificationManager textClassificationManager = (TextClassificationManager) ((TextView) mView).getContext().getSystemService(TextClassificationManager.class);
            if (textClassificationManager != null) {
                return textClassificationManager.getTextClassifier();
            }
            return TextClassifier.NO_OP;
        }
        return textClassifier;
    }

    public com.bugsnag.android.j_2.a_2 readConfig(JsonParser parser) throws FileNotFoundException {
        // The read lock lets reads run together but waits while writeConfig holds the write lock.
        Lock readLock = ((ReentrantReadWriteLock) mView).readLock();
        readLock.lock();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream((File) mEmojiEditTextHelper), TextCharsets.DEFAULT));
            try {
                com.bugsnag.android.j_2.a_2 streamable = (com.bugsnag.android.j_2.a_2) parser.parse(new JsonReader(bufferedReader));
                // On success the reader is closed and the lock released before returning; on
                // failure the inner catch closes the reader with the original error and the outer
                // catch releases the lock, including when the file is missing.
                CloseableUtils.closeFinally(bufferedReader, (Throwable) null);
                readLock.unlock();
                return streamable;
            } catch (Throwable th) {
                CloseableUtils.closeFinally(bufferedReader, th);
                throw th;
            }
        } catch (Throwable th2) {
            readLock.unlock();
            throw th2;
        }
    }

    /**
     * Mode 4 stores the string and map as given.
     */
    public AppCompatEmojiEditTextHelper(String str, Map map) {
        this.mode = 4;
        this.mView = str;
        this.mEmojiEditTextHelper = map;
    }

    /**
     * Mode 5 stores both endpoints as given.
     */
    public AppCompatEmojiEditTextHelper(String str, String str2) {
        this.mode = 5;
        this.mView = str;
        this.mEmojiEditTextHelper = str2;
    }

    public AppCompatEmojiEditTextHelper(String str, String str2, int defaults) {
        this.mode = 5;
        // Bit 1 selects the notify endpoint and bit 2 the sessions endpoint. A clear bit leaves
        // the caller's endpoint.
        String notifyEndpoint = (defaults & 1) != 0 ? "https://notify.bugsnag.com" : str;
        String sessionsEndpoint = (defaults & 2) != 0 ? "https://sessions.bugsnag.com" : str2;
        this.mView = notifyEndpoint;
        this.mEmojiEditTextHelper = sessionsEndpoint;
    }

    public AppCompatEmojiEditTextHelper(String str) {
        // Passes null bind arguments, so bindArguments binds nothing.
        this(str, (Object[]) null);
    }

    public AppCompatEmojiEditTextHelper(String str, Object[] bindArgs) {
        this.mode = 3;
        this.mView = str;
        this.mEmojiEditTextHelper = bindArgs;
    }

    /**
     * Mode 7: the set records class names already tried, and the array fixes the loader search
     * order; a non-ClassLoader element makes toArray throw ArrayStoreException.
     */
    public AppCompatEmojiEditTextHelper(Collection collection) {
        this.mode = 7;
        this.mView = new HashSet();
        this.mEmojiEditTextHelper = collection.toArray(new ClassLoader[0]);
    }

    // Candidate names of a generated DSL-JSON converter class for the given class name.
    public String[] getConverterClassNames(String str) {
        // 46 is the '.' character, which splits package from simple name.
        int lastIndexOf = str.lastIndexOf(46);
        if (lastIndexOf == -1) {
            return new String[]{String.format("_%s_DslJsonConverter", new Object[]{str})};
        }
        String packageName = str.substring(0, lastIndexOf);
        String simpleName = str.substring(lastIndexOf + 1);
        // For com.x.Foo this gives com.x._Foo_DslJsonConverter,
        // dsl_json.com.x._Foo_DslJsonConverter and dsl_json.com.x.FooDslJsonConverter; a name
        // without a dot gives only _Foo_DslJsonConverter.
        return new String[]{String.format("%s._%s_DslJsonConverter", new Object[]{packageName, simpleName}), String.format("dsl_json.%s._%s_DslJsonConverter", new Object[]{packageName, simpleName}), String.format("dsl_json.%s.%sDslJsonConverter", new Object[]{packageName, simpleName})};
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        EmojiTextHelper emojiHelper = (EmojiTextHelper) mEmojiEditTextHelper;
        // Throws NullPointerException unless built in mode 0; a null connection is passed back as
        // null without touching the helper.
        Objects.requireNonNull(emojiHelper);
        if (inputConnection == null) {
            return null;
        }
        return emojiHelper.helper.createInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean z) {
        ((EmojiTextHelper) mEmojiEditTextHelper).helper.setEnabled(z);
    }

    public synchronized boolean loadConverter(Class<?> cls, ConverterRegistry<?> converter) {
        String name = cls.getName();
        // Each class name is attempted once per instance, even when no converter was found, so
        // every later call for it returns false; synchronization guards the HashSet.
        if (!((Set) mView).add(name)) {
            return false;
        }
        String[] converterClassNames = getConverterClassNames(name);
        ClassLoader[] classLoaderArr = (ClassLoader[]) mEmojiEditTextHelper;
        int length = classLoaderArr.length;
        // Loaders are tried in array order and, within each, the three names in order; the first
        // class implementing ConverterConfiguration configures the registry and ends the search.
        for (int i = 0; i < length; i++) {
            ClassLoader classLoader = classLoaderArr[i];
            for (String className : converterClassNames) {
                try {
                    Class<?> converterClass = classLoader.loadClass(className);
                    if (ConverterConfiguration.class.isAssignableFrom(converterClass)) {
                        ((ConverterConfiguration) converterClass.newInstance()).configure(converter);
                        return true;
                    }
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException unused) {
                }
            }
        }
        return false;
    }

    public void writeConfig(com.bugsnag.android.j_2.a_2 streamable) throws IOException {
        // The write lock excludes readers and other writers for the whole write; FileOutputStream
        // truncates the file before writing starts.
        Lock writeLock = ((ReentrantReadWriteLock) mView).writeLock();
        writeLock.lock();
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream((File) mEmojiEditTextHelper), TextCharsets.DEFAULT));
            try {
                com.bugsnag.android.j_2 stream = new com.bugsnag.android.j_2(bufferedWriter);
                ((StreamableRecord) streamable).toStream(stream);
                CloseableUtils.closeFinally(bufferedWriter, (Throwable) null);
                writeLock.unlock();
            } catch (Throwable th) {
                CloseableUtils.closeFinally(bufferedWriter, th);
                throw th;
            }
        } catch (Throwable th2) {
            writeLock.unlock();
            throw th2;
        }
    }

    @Override
    public Object zza() {
        // Mode 9 builds a map; every other mode takes the default branch, which needs a zzcs in
        // the second field, as mode 12 stores.
        switch (this.mode) {
            case 9:
                zzde store = (zzde) this.mView;
                List list = (List) this.mEmojiEditTextHelper;
                Objects.requireNonNull(store);
                HashMap hashMap = new HashMap();
                // Keeps, for each name in the list, the entry with the highest zza value.
                for (zzdb entry : store.zzf.values()) {
                    String name = entry.zzc.zza;
                    if (list.contains(name)) {
                        zzdb current = (zzdb) hashMap.get(name);
                        // A missing entry counts as -1, so for zza values 2 then 5 the 5 is kept,
                        // equal values keep the earlier entry, and an entry whose zza is -1 or
                        // less is never kept.
                        if ((current == null ? -1 : current.zza) < entry.zza) {
                            hashMap.put(name, entry);
                        }
                    }
                }
                return hashMap;
            default:
                zzl result = (zzl) ((zzcs) this.mEmojiEditTextHelper).zza();
                // A null result throws NullPointerException with this message instead of being
                // returned.
                Objects.requireNonNull(result, "Cannot return null from a non-@Nullable @Provides method");
                return result;
        }
    }

    public AppCompatEmojiEditTextHelper(zzas first, zzi second) {
        this.mode = 10;
        this.mView = first;
        this.mEmojiEditTextHelper = second;
    }

    /**
     * Mode 12: the second argument is what the default branch of zza calls.
     */
    public AppCompatEmojiEditTextHelper(zzac first, zzcs second) {
        this.mode = 12;
        this.mView = first;
        this.mEmojiEditTextHelper = second;
    }
}
