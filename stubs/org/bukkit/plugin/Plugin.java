// Stand-in for Bukkit's Plugin, part of the host's API: every plug-in here is a JavaPlugin.
package org.bukkit.plugin;

public interface Plugin {
}
