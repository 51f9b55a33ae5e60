/*
 * Extends the config accessor with one more that supplies a Settings object.
 */
package app.provider;

import settings.Settings;

public interface SettingsProvider extends ConfigProvider {
    Settings getSettings();
}
