package dev.tortero.windcuff;

/**
 * What the plugin offers around the server version: the version is read from the server class's
 * package, and the handler for it shows the toast messages.
 */
public interface WindCuffPlugin {

    boolean enableNMSHandler();

    String getNMSVersion();

    NMSHandler getNMSHandler();
}
