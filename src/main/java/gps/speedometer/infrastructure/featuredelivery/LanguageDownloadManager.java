/*
 * Builds a fixed list of selectable app languages and marks each one as installed or not from the
 * split install manager's set of installed languages; the "default" entry is always marked
 * installed. As a lifecycle observer, it unregisters the split install listener held in its public
 * field when the owner is destroyed, but only if a listener was assigned. Language and
 * LanguageDownloadResult are immutable value holders whose equality and hash cover all of their
 * fields.
 */
package gps.speedometer.infrastructure.featuredelivery;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import gps.speedometer.R;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import logging.Logger;
import java.util.Arrays;

/**
 * Offers the language choices built from the split install state and unregisters its split install
 * listener when the lifecycle owner is destroyed.
 */
public final class LanguageDownloadManager implements DefaultLifecycleObserver
{
    /**
     * Created once from the context and used twice: to read installed languages in the constructor
     * and to unregister the listener in onDestroy.
     */
    public final SplitInstallManager splitInstallManager;
    /**
     * A resizable ArrayList copy of the fixed table, in display order with "default" first; each
     * installed flag is a snapshot taken at construction and does not change later.
     */
    public final List<Language> languages;

    /**
     * Assigned by callers and null until then; onDestroy uses it only when it is non-null.
     */
    public SplitInstallStateUpdatedListener splitInstallListener;

    public LanguageDownloadManager(Context context) {
        super();

        splitInstallManager = SplitInstallManagerFactory.create(context);
        // Read once here; each code below is checked against this set, so "de" is marked installed
        // only if the set contains "de".
        final Set<String> installedLanguages = splitInstallManager.getInstalledLanguages();
        // The "default" entry takes its display name from a string resource and is marked
        // installed whatever the set holds; the others use fixed native names.
        languages = new ArrayList<>(Arrays.asList(new Language[]{new Language("default", context.getString(R.string.settings_language_default), true),
                new Language("de", "Deutsch", installedLanguages.contains("de")),
                new Language("en", "English", installedLanguages.contains("en")),
                new Language("es", "Español", installedLanguages.contains("es")),
                new Language("fr", "Français", installedLanguages.contains("fr")),
                new Language("hr", "Hrvatski", installedLanguages.contains("hr")),
                new Language("it", "Italiano", installedLanguages.contains("it")),
                new Language("nl", "Nederlands", installedLanguages.contains("nl")),
                new Language("pl", "Polski", installedLanguages.contains("pl")),
                new Language("pt", "Português", installedLanguages.contains("pt")),
                new Language("ru", "Русский", installedLanguages.contains("ru")),
                new Language("ja", "日本語", installedLanguages.contains("ja")),
                new Language("ko", "한국어", installedLanguages.contains("ko"))
        }));
    }

    @Override
    public void onDestroy(LifecycleOwner owner)
    {
        // With no listener assigned there is nothing to pass to unregisterListener, so the call is
        // skipped.
        if (splitInstallListener != null) {
            Logger.INSTANCE.log("splitInstallManager - unregisterListener");
            splitInstallManager.unregisterListener(splitInstallListener);
        }
    }

    /**
     * One selectable language: the code checked against the installed set, its display name, and
     * whether it was installed when the list was built.
     */
    public static final class Language
    {
        public final String code, name;
        public final boolean installed;

        public Language(String code, String name, boolean installed) {
            super();
            this.code = code;
            this.name = name;
            this.installed = installed;
        }

        @Override
        public boolean equals(Object other)
        {
            // Two languages are equal only when code, name and installed all match; the strings
            // are compared through equalObjects.
            if (this == other) return true;
            if (!(other instanceof Language)) return false;
            final Language that = (Language) other;
            if (!DatabaseConverters.equalObjects(this.code, that.code)) return false;
            if (!DatabaseConverters.equalObjects(this.name, that.name)) return false;
            return this.installed == that.installed;
        }
        @Override
        public int hashCode() {
            // Hashes the same three fields as equals, each step multiplying by 31, so equal
            // languages give equal hashes; code and name are dereferenced here, so both must be
            // non-null.
            int result = this.code.hashCode();
            result = 31 * result + this.name.hashCode();
            result = 31 * result + (this.installed ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Language(code=" + this.code + ", name=" + this.name + ", installed=" + this.installed + ')';
        }
    }

    /**
     * The outcome of a language download: a success flag and an optional Integer message.
     */
    public static final class LanguageDownloadResult
    {
        public final boolean success;
        public final Integer message;

        public LanguageDownloadResult(boolean success, Integer message) {
            super();
            this.success = success;
            this.message = message;
        }

        public LanguageDownloadResult(boolean success, Integer message, int mask) {
            super();
            this.success = success;
            this.message = null;
        }

        @Override
        public boolean equals(Object other)
        {
            if (this == other) return true;
            if (!(other instanceof LanguageDownloadResult)) return false;
            final LanguageDownloadResult that = (LanguageDownloadResult) other;
            if (this.success != that.success) return false;
            return DatabaseConverters.equalObjects(this.message, that.message);
        }
        @Override
        public int hashCode() {
            // Starts from 1 or 0 for success, then adds the message hash times 31, with a null
            // message counting as 0, which stays consistent with equals.
            int result = (this.success ? 1 : 0);
            result = 31 * result + (this.message == null ? 0 : this.message.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "LanguageDownloadResult(success=" + this.success + ", message=" + this.message + ')';
        }
    }
}
