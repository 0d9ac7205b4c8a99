/*
 * Keeps each player's PvP flag in the database and runs the configured console commands when the
 * flag changes. Every lookup reads the row fresh through get, so callers must save any change
 * themselves. onFlagCommand and onUnflagCommand start as null and are only built by load, which
 * the constructor calls, so flag changes work only after load has run.
 */
package org.peldevo.bukkit.nicepvp;

import java.util.Calendar;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Manages all PvP state across the server.
 * 
 */
class PvpManager {
    private final NicePvP plugin;
    private CommandString onFlagCommand = null;
    private CommandString onUnflagCommand = null;

    public PvpManager(final NicePvP plugin) {
        this.plugin = plugin;
        load();
    }

    /**
     * An unknown name gets a new PvpData that is not saved, with its flag off and its cooldown set
     * to now. Nothing is stored until a caller saves it.
     */
    private PvpData get(final String playerName) {
        PvpData data = plugin.getDatabase().find(PvpData.class).setId(playerName).findUnique();
        if (data != null) {
            return data;
        }

        return new PvpData(playerName);
    }

    public boolean isPvp(final Player player) {
        final PvpData data = get(player.getName());
        return data.isPvp();
    }

    public boolean setPvp(final Player player, final boolean flag) {
        final PvpData data = get(player.getName());

        // Asking for the flag the player already has does nothing and returns true, with no
        // broadcast or commands.
        if (flag != data.isPvp()) {
            if (flag) {
                onPvpSet(data, flag);
                // Restarts the cooldown timer when the player is flagged, so they cannot unflag
                // for the configured number of seconds.
                data.resetCooldown();
                plugin.getDatabase().save(data);
                plugin.getServer().broadcastMessage(
                        ChatColor.RED + String.format("%s is now PvP flagged!", player.getName()));
                player.sendMessage(ChatColor.RED + "To turn PvP off, use /pvp off");
            } else {
                final long now = Calendar.getInstance().getTimeInMillis();
                final long diff = now - data.getCooldown();
                final int cooldownSeconds = plugin.getConfiguration().getInt("cooldown", 60);
                // Example with the cooldown at 60: diff 15500 ms is below 60000, and 15500 / 1000
                // truncates to 15, so the message says 45 seconds and the call returns false.
                if (diff < cooldownSeconds * 1000) {
                    player.sendMessage(ChatColor.RED
                            + String.format("You cannot exit PvP for another %d second(s)!", cooldownSeconds - (diff / 1000)));
                    return false;
                }
                onPvpSet(data, flag);
                plugin.getDatabase().save(data);
                plugin.getServer().broadcastMessage(
                        ChatColor.RED + String.format("%s is no longer PvP flagged.", player.getName()));
            }
        }

        return true;
    }

    public void onPlayerJoin(final Player player) {
        final PvpData data = get(player.getName());
        // Only the in-memory bean is changed; the flag already matches the stored value, so
        // nothing is saved.
        onPvpSet(data, data.isPvp()); // Rerun the command sequence for the joining player.
    }

    /**
     * Runs the command sequence before setting the flag. CommandString dispatches commands only
     * when the named player is online.
     */
    private void onPvpSet(final PvpData data, final boolean flag) {
        final String playerName = data.getPlayerName();
        if (flag) {
            onFlagCommand.run(playerName);
        } else {
            onUnflagCommand.run(playerName);
        }
        data.setPvp(flag);
    }

    public void resetCooldown(final Player player) {
        final PvpData data = get(player.getName());
        data.resetCooldown();
        plugin.getDatabase().save(data);
    }

    public void load() {
        onFlagCommand = new CommandString(plugin, plugin.getConfiguration().getString("onflag"));
        onUnflagCommand = new CommandString(plugin, plugin.getConfiguration().getString("onunflag"));

        final List<PvpData> pvpDataList = plugin.getDatabase().find(PvpData.class).findList();
        for (PvpData data : pvpDataList) {
            // Replays the onflag or onunflag commands for every stored row. Offline players are
            // skipped inside CommandString.run.
            onPvpSet(data, data.isPvp());
        }

    }

    public void unload() {
        final List<PvpData> pvpDataList = plugin.getDatabase().find(PvpData.class).findList();
        for (PvpData data : pvpDataList) {
            // Runs the unflag commands and clears the flags in memory only. Nothing is saved, so
            // the stored flags are still there for the next load.
            onPvpSet(data, false);
        }
    }
}
