/*
 * Builds the User-Agent header for update checks, starting from a fixed token. Each
 * addPluginNameAndVersion call appends another " Name/Version" pair, and build returns the text so
 * far.
 */
package dev.tortero.windcuff.updatechecker;

import dev.tortero.windcuff.Windcuff;

import org.bukkit.plugin.PluginDescriptionFile;

public class UserAgentBuilder {
    private final StringBuilder userAgent = new StringBuilder("Windcuff-UpdateChecker");

    /**
     * Adds " Name/Version" of this plugin, e.g. " Windcuff/1.0.0".
     */
    public UserAgentBuilder addPluginNameAndVersion() {
        PluginDescriptionFile description = Windcuff.getInstance().getDescription();
        userAgent.append(' ').append(description.getName()).append('/').append(description.getVersion());
        return this;
    }

    public String build() {
        return userAgent.toString();
    }
}
