// Stand-in for Bukkit's CommandSender, part of the host's API: a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String node);
}
