// Stand-in for Bukkit's Listener, part of the host's API.
package org.bukkit.event;

public interface Listener {
}
