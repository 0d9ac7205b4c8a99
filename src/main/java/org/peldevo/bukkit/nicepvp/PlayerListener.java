package org.peldevo.bukkit.nicepvp;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Monitors players for joining the server. If they are in PvP mode, then it broadcasts that the player is PvP flagged and runs the
 * onFlag commands.
 * 
 */
class PlayerListener extends org.bukkit.event.player.PlayerListener {
    private final Server server;
    private final PvpManager pvpManager;

    public PlayerListener(final Server server, final PvpManager pvpManager) {
        this.server = server;
        this.pvpManager = pvpManager;
    }

    /**
     * Players who are not flagged get nothing. Flagged players have the onflag commands rerun,
     * since those run only for online players and may have been skipped while they were offline.
     */
    @Override
    public void onPlayerJoin(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        if (pvpManager.isPvp(player)) {
            pvpManager.onPlayerJoin(player);
            server.broadcastMessage(ChatColor.RED + player.getName() + " is PvP flagged!");
        }
    }
}
