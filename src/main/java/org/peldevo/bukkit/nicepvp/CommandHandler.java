/*
 * Routes /pvp commands from players into PvpManager. A bare /pvp flags the sender, "off" tries to
 * unflag them, "force <name> [off]" sets another online player's flag, and "reload" re-reads the
 * configuration through the plugin. Each branch checks its own permission node, and a branch whose
 * permission or arguments do not match falls through to the next one.
 */
package org.peldevo.bukkit.nicepvp;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A simple command handler for routing off /pvp commands.
 * 
 */
public class CommandHandler {
    private final NicePvP plugin;

    public CommandHandler(final NicePvP plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true for every /pvp sent by a player, even when no branch matched or a permission
     * was missing, so no usage text is shown. Console senders and other labels get false.
     */
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        if (sender instanceof Player) {
            final Player player = (Player) sender;
            if (label.equalsIgnoreCase("pvp")) {
                if (player.hasPermission("nicepvp.pvp")) {
                    if (args.length == 0) {
                        plugin.getPvpManager().setPvp(player, true);
                        return true;
                    } else if (args[0].equalsIgnoreCase("off")) {
                        // setPvp's result is ignored here, because setPvp itself tells the player
                        // how many seconds of cooldown remain when it refuses.
                        plugin.getPvpManager().setPvp(player, false);
                        return true;
                    }
                }

                // A player with nicepvp.pvp who types "/pvp force ..." has passed the branch
                // above, since args is not empty and args[0] is not "off". For "/pvp force <name>
                // off", args holds three entries.
                if (player.hasPermission("nicepvp.force") && (args.length >= 2) && args[0].equalsIgnoreCase("force")) {
                    final String otherPlayerName = args[1];
                    final Player otherPlayer = plugin.getServer().getPlayer(otherPlayerName);
                    if (otherPlayer == null) {
                        player.sendMessage(String.format("%sUnable to find player: %s", ChatColor.RED, otherPlayerName));
                        return true;
                    } else {
                        // setPvp refuses to unflag while the target's cooldown runs.
                        final boolean off = (args.length > 2) && args[2].equalsIgnoreCase("off");
                        // The failure message only speaks of forcing out, because setPvp returns
                        // false only when unflagging.
                        if (plugin.getPvpManager().setPvp(otherPlayer, !off)) {
                            player.sendMessage(String.format("%sForced %s %s PvP mode.", ChatColor.RED, otherPlayerName, off ? "out of" : "into"));
                        } else {
                            player.sendMessage(String.format("%sUnable to force %s out of PvP mode.", ChatColor.RED, otherPlayerName));
                        }
                        return true;
                    }
                }

                // If the permission or arguments do not match, nothing happens and the method
                // still returns true.
                if (player.hasPermission("nicepvp.reload") && (args.length == 1) && args[0].equalsIgnoreCase("reload")) {
                    plugin.reload();
                    player.sendMessage("NicePvP reloaded.");
                }

                return true;
            }
        }
        return false;
    }
}
