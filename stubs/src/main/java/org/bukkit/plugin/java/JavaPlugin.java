// Stand-in for the Minecraft server (Bukkit API): the base class of a plug-in (data folder, config.yml over the jar's defaults, resources, commands)
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements Plugin {
    private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();
    private static final PluginLoader LOADER = new PluginLoader();

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File file;
    private final URL resourceBase;
    private final ClassLoader classLoader;
    private final File configFile;
    private final Logger logger;
    private FileConfiguration newConfig;
    private boolean enabled;

    /** Only the server's loader can make plug-ins (see instantiate). */
    protected JavaPlugin() {
        Object[] init = PENDING.get();
        // Bukkit checks that the class was loaded by its plug-in class loader; this stub only
        // checks that instantiate is running on this thread.
        if (init == null) throw new IllegalStateException("JavaPlugin requires the server's plugin loader");
        description = (PluginDescriptionFile) init[0];
        dataFolder = (File) init[1];
        file = (File) init[2];
        resourceBase = (URL) init[3];
        classLoader = (ClassLoader) init[4];
        configFile = new File(dataFolder, "config.yml");
        logger = new PluginLogger(description.getName());
    }

    /**
     * Stand-in only: makes the plug-in's main class with its description, data folder, jar (or null),
     * the URL its resources are found under (or null) and its class loader.
     */
    public static <T extends JavaPlugin> T instantiate(Class<T> mainClass, PluginDescriptionFile description, File dataFolder,
                                                       File file, URL resourceBase, ClassLoader classLoader) throws ReflectiveOperationException {
        PENDING.set(new Object[] {description, dataFolder, file, resourceBase, classLoader});
        try {
            Constructor<T> c = mainClass.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } finally {
            PENDING.remove();
        }
    }

    /** The plug-in of that class, if it is loaded. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // This stub takes the first loaded plug-in that is an instance of the class; Bukkit finds
        // the plug-in through the class's own plug-in class loader.
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (clazz.isInstance(p)) return clazz.cast(p);
        }
        throw new IllegalArgumentException(clazz + " is not a loaded plugin");
    }

    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final String getName() { return description.getName(); }
    @Override public final Server getServer() { return Bukkit.getServer(); }
    @Override public final PluginLoader getPluginLoader() { return LOADER; }
    @Override public final boolean isEnabled() { return enabled; }
    @Override public Logger getLogger() { return logger; }
    protected File getFile() { return file; }
    protected final ClassLoader getClassLoader() { return classLoader; }

    /** Stand-in only (the loader's): switches the plug-in on (onEnable) or off (onDisable). */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    /** The data folder's config.yml, with the jar's config.yml as defaults. */
    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) reloadConfig();
        return newConfig;
    }

    @Override
    public void reloadConfig() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
        newConfig = config;
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            logger.severe("Could not save config to " + configFile + ": " + ex);
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false);
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream input = in) {
            outFile.getParentFile().mkdirs();
            if (!outFile.exists() || replace) {
                try (OutputStream out = Files.newOutputStream(outFile.toPath())) {
                    input.transferTo(out);
                }
            } else {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            }
        } catch (IOException ex) {
            logger.severe("Could not save " + outFile.getName() + " to " + outFile + ": " + ex);
        }
    }

    /** A file packed with the plug-in (next to its plugin.yml), or null. */
    @Override
    public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        // A plug-in made in code has no resource base, so it has no resources: getConfig gets no
        // defaults and saveResource throws.
        if (resourceBase == null) return null;
        try {
            URLConnection connection = new URL(resourceBase, filename).openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    /** The plugin.yml command of that name, if this plug-in owns it. */
    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase(Locale.ROOT);
        PluginCommand command = getServer().getPluginCommand(alias);
        if (command == null || command.getPlugin() != this) {
            command = getServer().getPluginCommand(description.getName().toLowerCase(Locale.ROOT) + ":" + alias);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }

    @Override
    public String toString() {
        return description.getFullName();
    }

    /** Prints the plug-in's log lines on the console as they are (message text only). */
    private static final class PluginLogger extends Logger {
        PluginLogger(String name) {
            super(name, null);
            setUseParentHandlers(false);
            final SimpleFormatter formatter = new SimpleFormatter();
            addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    if (!isLoggable(record)) return;
                    // Bukkit's plug-in logger puts the plug-in's name in brackets before each
                    // message and hands it to the server's logger; this one prints the bare
                    // message, with a thrown exception's text after it and its stack trace.
                    String text = formatter.formatMessage(record);
                    if (record.getThrown() != null) {
                        text = text + ": " + record.getThrown();
                        record.getThrown().printStackTrace();
                    }
                    CraftServer.out(text);
                }

                @Override public void flush() { }
                @Override public void close() { }
            });
        }
    }
}
