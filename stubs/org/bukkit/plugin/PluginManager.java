// Stand-in for Bukkit's PluginManager, part of the host's API: the loaded plug-ins and their listeners.
package org.bukkit.plugin;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
    private final Map<Event.Priority, List<Map.Entry<Event.Type, Listener>>> listeners =
            new EnumMap<Event.Priority, List<Map.Entry<Event.Type, Listener>>>(Event.Priority.class);

    public void addPlugin(final JavaPlugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
    }

    public Plugin getPlugin(final String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    public void registerEvent(final Event.Type type, final Listener listener, final Event.Priority priority, final Plugin plugin) {
        if (!listeners.containsKey(priority)) {
            listeners.put(priority, new ArrayList<Map.Entry<Event.Type, Listener>>());
        }
        listeners.get(priority).add(new SimpleEntry<Event.Type, Listener>(type, listener));
    }

    /**
     * Hands the event to each listener registered for its type, in the order of their priorities.
     */
    public void callEvent(final Event event) {
        for (List<Map.Entry<Event.Type, Listener>> registered : listeners.values()) {
            for (Map.Entry<Event.Type, Listener> entry : registered) {
                if (entry.getKey() != event.getType()) {
                    continue;
                }
                // A listener's exception goes straight up to the caller here, where Bukkit's
                // manager catches and logs it and goes on with the other listeners.
                if (event instanceof PlayerJoinEvent) {
                    ((PlayerListener) entry.getValue()).onPlayerJoin((PlayerJoinEvent) event);
                } else {
                    ((EntityListener) entry.getValue()).onEntityDamage((EntityDamageEvent) event);
                }
            }
        }
    }
}
