// Stand-in for Bukkit's Player, part of the host's API: a player on the stand-in server.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements Entity, CommandSender {
    private final Server server;
    private final String name;

    public Player(final Server server, final String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(final String message) {
        server.show("[" + name + "] " + message);
    }

    /**
     * A node that a loaded plug-in declares with default true is held by everyone; any other node
     * only by operators.
     */
    public boolean hasPermission(final String node) {
        for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            // Ops here hold default-false nodes too; Bukkit grants those to no one.
            if ("true".equals(String.valueOf(plugin.getDescription().getPermissionDefault(node)))) {
                return true;
            }
        }
        return server.isOp(name);
    }

    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }
}
