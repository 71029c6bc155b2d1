package dev.tortero.windcuff.updatechecker;

/**
 * Where the newest version is asked for. %s is the resource id.
 */
public enum UpdateCheckSource {
    // SpigotMC's legacy API answers with the newest version as plain text
    SPIGOT("https://api.spigotmc.org/legacy/update.php?resource=%s");

    private final String url;

    UpdateCheckSource(String url) {
        this.url = url;
    }

    /**
     * The system property windcuff.update-url, when set, is used in place of the API's address.
     */
    public String getUrl(String resourceId) {
        return String.format(System.getProperty("windcuff.update-url", url), resourceId);
    }
}
