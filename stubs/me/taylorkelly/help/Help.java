// Stand-in for the optional Help plug-in: keeps and logs the commands that other plug-ins register with it.
package me.taylorkelly.help;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Help extends JavaPlugin {
    private final Map<String, String> commands = new LinkedHashMap<String, String>();

    public void registerCommand(final String command, final String description, final Plugin plugin, final boolean main,
            final String[] permissions) {
        commands.put(command, description);
        Logger.getLogger("Minecraft").info(String.format("[Help] /%s: %s (%s)", command, description, String.join(", ", permissions)));
    }
}
