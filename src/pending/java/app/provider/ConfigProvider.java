/*
 * Declares a single accessor through which implementers expose their Config.
 */
package app.provider;

import config.Config;

public interface ConfigProvider {
    Config getConfig();
}
