// Stand-in for Bukkit's PluginDescriptionFile, part of the host's API: a plug-in's plugin.yml, read by SnakeYAML.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(final Reader reader) {
        yaml = new Yaml().load(reader);
    }

    public String getName() {
        // A missing name gives the text "null"; Bukkit rejects such a file when reading it.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /**
     * The usage of a command declared here, with &lt;command&gt; replaced by its name, or null for a
     * command that is not declared here.
     */
    public String getUsage(final String command) {
        final Map<?, ?> commands = section(yaml, "commands");
        if (!commands.containsKey(command)) {
            return null;
        }
        final Object usage = section(commands, command).get("usage");
        return (usage == null ? "/<command>" : usage.toString()).replace("<command>", command);
    }

    /**
     * The default of a permission declared here, such as true or op, or null.
     */
    public Object getPermissionDefault(final String node) {
        return section(section(yaml, "permissions"), node).get("default");
    }

    private static Map<?, ?> section(final Map<?, ?> map, final String key) {
        final Object value = map.get(key);
        return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
    }
}
