// Stand-in for Bukkit's ConsoleCommandSender, part of the host's API: the server's console.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(final Server server) {
        this.server = server;
    }

    public void sendMessage(final String message) {
        server.show(message);
    }

    /**
     * The console holds every permission.
     */
    public boolean hasPermission(final String node) {
        return true;
    }
}
