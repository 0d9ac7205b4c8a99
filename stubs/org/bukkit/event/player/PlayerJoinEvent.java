// Stand-in for Bukkit's PlayerJoinEvent, part of the host's API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
    private final Player player;

    public PlayerJoinEvent(final Player player) {
        super(Type.PLAYER_JOIN);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
