// Stand-in for Bukkit's PlayerListener, part of the host's API: ignores what it does not override.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
    public void onPlayerJoin(final PlayerJoinEvent event) {
    }
}
