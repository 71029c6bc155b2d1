// Stand-in for the Minecraft server (Bukkit API): loads, enables and disables plug-ins; registers listeners and calls events
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final CraftServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<RegisteredHandler> handlers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Class<?>> handlerClasses = new HashMap<>();

    /** Stand-in only: the server makes its plug-in manager. */
    public PluginManager(CraftServer server) {
        this.server = server;
    }

    // ---- plug-ins ----

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public synchronized Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && getPlugin(plugin.getName()) == plugin && plugin.isEnabled();
    }

    /** Loads the plug-in in a jar (its plugin.yml and main class), without enabling it. */
    public Plugin loadPlugin(File file) throws Exception {
        PluginDescriptionFile description;
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) throw new IllegalArgumentException("Jar does not contain plugin.yml: " + file);
            try (InputStream in = jar.getInputStream(entry)) {
                description = new PluginDescriptionFile(in);
            }
        }
        URL jarUrl = file.toURI().toURL();
        // Each jar gets its own loader whose parent is this class's loader, so classes in another
        // plug-in's jar cannot be found, unlike Bukkit, whose plug-in class loaders also look in
        // other plug-ins.
        ClassLoader loader = new URLClassLoader(new URL[] {jarUrl}, getClass().getClassLoader());
        return load(description, loader, new URL("jar:" + jarUrl + "!/"), file);
    }

    /** Stand-in only: loads the plug-in whose plugin.yml is at this URL, with the given class loader. */
    public Plugin loadPlugin(URL pluginYml, ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = open(pluginYml)) {
            description = new PluginDescriptionFile(in);
        }
        String s = pluginYml.toString();
        URL base = new URL(s.substring(0, s.length() - "plugin.yml".length()));
        return load(description, loader, base, null);
    }

    private static InputStream open(URL url) throws Exception {
        java.net.URLConnection c = url.openConnection();
        c.setUseCaches(false);
        return c.getInputStream();
    }

    private Plugin load(PluginDescriptionFile description, ClassLoader loader, URL base, File file) throws Exception {
        synchronized (this) {
            if (plugins.containsKey(description.getName())) {
                CraftServer.out("[server] Ambiguous plugin name '" + description.getName() + "': loaded once only");
                return plugins.get(description.getName());
            }
        }
        Class<?> main = Class.forName(description.getMain(), true, loader);
        File dataFolder = new File(server.getPluginsFolder(), description.getName());
        JavaPlugin plugin = JavaPlugin.instantiate(main.asSubclass(JavaPlugin.class), description, dataFolder, file, base, loader);
        addPlugin(plugin);
        return plugin;
    }

    /** Stand-in only: registers a made plug-in (its permissions and commands). */
    public void addPlugin(JavaPlugin plugin) {
        synchronized (this) {
            plugins.put(plugin.getName(), plugin);
            for (Map.Entry<String, String> e : plugin.getDescription().getPermissionDefaults().entrySet()) {
                permissionDefaults.putIfAbsent(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
        }
        server.registerCommands(plugin);
    }

    /** Stand-in only: calls onLoad of every plug-in, then enables them (dependencies first). */
    public void loadAndEnableAll() {
        for (Plugin p : getPlugins()) {
            try {
                p.onLoad();
            } catch (Throwable t) {
                server.reportError("Error initializing " + p.getDescription().getFullName(), t);
            }
        }
        List<Plugin> pending = new ArrayList<>(List.of(getPlugins()));
        while (!pending.isEmpty()) {
            boolean progress = false;
            for (Iterator<Plugin> it = pending.iterator(); it.hasNext(); ) {
                Plugin p = it.next();
                boolean waiting = false;
                List<String> deps = new ArrayList<>(p.getDescription().getDepend());
                deps.addAll(p.getDescription().getSoftDepend());
                for (String dep : deps) {
                    for (Plugin q : pending) if (q != p && q.getName().equals(dep)) waiting = true;
                }
                if (!waiting) {
                    it.remove();
                    enablePlugin(p);
                    progress = true;
                }
            }
            // Plug-ins left only in a dependency cycle are still enabled, in list order; a missing
            // hard depend is never checked, while Bukkit refuses to load such a plug-in.
            if (!progress) {
                for (Plugin p : pending) enablePlugin(p);
                break;
            }
        }
    }

    /**
     * Unlike Bukkit, no PluginEnableEvent is called here, and disablePlugin calls no
     * PluginDisableEvent.
     */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        CraftServer.out("[server] Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            server.reportError("Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            CraftServer.out("[server] Disabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable t) {
                server.reportError("Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", t);
            }
        }
        // Tasks and listeners are cleared even for a plug-in that is not enabled; Bukkit does this
        // cleanup only for an enabled one, and also drops its services and messaging channels.
        server.getScheduler().cancelTasks(plugin);
        unregisterListeners(plugin);
    }

    /** Disables every plug-in, the last enabled first. */
    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) disablePlugin(all[i]);
    }

    // ---- permissions ----

    /** Stand-in only: what a permission's plugin.yml default gives a player; undeclared permissions are for ops. */
    public synchronized boolean hasDefaultPermission(String permission, boolean op) {
        String def = permissionDefaults.get(permission.toLowerCase(Locale.ROOT));
        if (def == null) return op;
        switch (def.toLowerCase(Locale.ROOT)) {
            case "true": return true;
            case "false": return false;
            case "not op": case "notop": case "!op": case "not_op": return !op;
            // An unknown default counts as op here, where Bukkit rejects it when loading the
            // permission.
            default: return op;
        }
    }

    // ---- events ----

    private static final class RegisteredHandler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> eventClass;
        final Class<?> handlerClass;
        final EventPriority priority;
        final boolean ignoreCancelled;

        RegisteredHandler(Plugin plugin, Listener listener, Method method, Class<?> eventClass, Class<?> handlerClass,
                          EventPriority priority, boolean ignoreCancelled) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventClass = eventClass;
            this.handlerClass = handlerClass;
            this.priority = priority;
            this.ignoreCancelled = ignoreCancelled;
        }
    }

    /** The nearest class (itself or a superclass) that declares a static getHandlerList, as Bukkit groups events by it. */
    private synchronized Class<?> handlerClass(Class<?> eventClass) {
        return handlerClasses.computeIfAbsent(eventClass, c -> {
            for (Class<?> k = c; k != null && Event.class.isAssignableFrom(k); k = k.getSuperclass()) {
                try {
                    Method m = k.getDeclaredMethod("getHandlerList");
                    if (Modifier.isStatic(m.getModifiers())) return k;
                } catch (NoSuchMethodException ignored) {
                    // look further up
                }
            }
            // With no getHandlerList anywhere, the event class itself is used; Bukkit throws
            // instead.
            return c;
        });
    }

    /** Registers the listener's @EventHandler methods (public or not, declared in its class or superclasses). */
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        List<Method> methods = new ArrayList<>();
        // Unlike Bukkit, this also picks up non-public methods of superclasses; Bukkit only takes
        // public methods and those declared in the listener's own class.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) methods.add(m);
        }
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.reportError(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass(), null);
                continue;
            }
            m.setAccessible(true);
            Class<?> eventClass = m.getParameterTypes()[0];
            handlers.add(new RegisteredHandler(plugin, listener, m, eventClass, handlerClass(eventClass), eh.priority(), eh.ignoreCancelled()));
        }
    }

    /** Stand-in only. */
    public void unregisterListeners(Plugin plugin) {
        handlers.removeIf(h -> h.plugin == plugin);
    }

    /** Stand-in only. */
    public void unregisterListener(Listener listener) {
        handlers.removeIf(h -> h.listener == listener);
    }

    /** Runs the event's listeners by priority (LOWEST first); an exception in one is printed and the rest still run. */
    public void callEvent(Event event) {
        // Unlike Bukkit, no check is made that an asynchronous event comes from another thread and
        // a synchronous one from the main thread.
        Class<?> hc = handlerClass(event.getClass());
        List<RegisteredHandler> list = new ArrayList<>();
        for (RegisteredHandler h : handlers) {
            if (h.handlerClass == hc && h.eventClass.isInstance(event)) list.add(h);
        }
        list.sort(Comparator.comparingInt(h -> h.priority.ordinal()));
        for (RegisteredHandler h : list) {
            if (!h.plugin.isEnabled()) continue;
            if (h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.reportError("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), e.getCause());
            } catch (Throwable t) {
                server.reportError("Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), t);
            }
        }
    }
}
