package org.peldevo.bukkit.nicepvp;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.command.CommandException;
import org.bukkit.entity.Player;

/**
 * A simple manager for multiple commands separated by the ; character. Also performs
 * $player translations.
 * 
 */
class CommandString {
    private final List<String> commands = new LinkedList<String>();
    private final NicePvP plugin;

    /**
     * A null string, meaning the config key is missing, gives no commands. Empty commands, such as
     * the default empty string, are skipped.
     */
    public CommandString(final NicePvP plugin, final String rawCommandString) {
        this.plugin = plugin;

        if (rawCommandString != null) {
            final String[] dirtyCommands = rawCommandString.split(";");
            for (String command : dirtyCommands) {
                if (command.trim().length() > 0) {
                    commands.add(command.trim());
                }
            }
        }
    }

    /**
     * Runs nothing unless the exact name resolves to an online player. Each command has every
     * $player replaced by the name and is sent as the console.
     */
    public void run(final String playerName) {
        final Player player = plugin.getServer().getPlayerExact(playerName);
        if ((player != null) && player.isOnline()) {
            for (String command : commands) {
                command = command.replace("$player", playerName);
                try {
                    if (!plugin.getServer().dispatchCommand(plugin.getConsoleCommandSender(), command)) {
                        plugin.getLog().severe(
                                String.format("Unable to execute \"%s\", as it requires a target player on which to operate.",
                                        command));
                    }
                } catch (final CommandException ex) {
                    plugin.getLog().severe(String.format("Error while trying to execute \"%s\":", command));
                    // Rethrowing stops any remaining commands in the list from running.
                    throw ex;
                }
            }
        }
    }
}
