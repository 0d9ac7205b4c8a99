// Stand-in for the Minecraft server that hosts Bukkit plug-ins: it loads them and lets a person act as the console and as players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.taylorkelly.help.Help;

import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Set<String> ops = new HashSet<String>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(final LogRecord record) {
            show(record.getLevel() + ": " + record.getMessage() + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private boolean running = true;

    /**
     * Works in folder, or in the current folder when it is null, and prints what the console and
     * the players are shown on out.
     */
    public Server(final File folder, final PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /**
     * Starts in the current folder and reads console lines from standard input until stop.
     */
    public static void main(final String[] args) throws Exception {
        final Server server = new Server(null, System.out);
        server.start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && ((line = in.readLine()) != null)) {
            server.handle(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Loads Help and each plug-in that a plugin.yml on the class path names, then enables them.
     */
    public void start() throws Exception {
        LOG.setUseParentHandlers(false);
        LOG.addHandler(logHandler);
        // Help is loaded on every start here, where a Bukkit server loads only the plug-ins whose
        // jars it finds in its plugins folder.
        load(new PluginDescriptionFile(new StringReader("name: Help\nmain: " + Help.class.getName())));
        for (URL url : Collections.list(Server.class.getClassLoader().getResources("plugin.yml"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                load(new PluginDescriptionFile(reader));
            }
        }
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            LOG.info("Enabling " + plugin.getDescription().getName());
            plugin.onEnable();
        }
    }

    private void load(final PluginDescriptionFile description) throws Exception {
        final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.initialize(this, description, new File(folder, "plugins" + File.separator + description.getName()));
        pluginManager.addPlugin(plugin);
    }

    /**
     * Disables every plug-in, logging the failure of one and going on with the others.
     */
    public void stop() {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            try {
                plugin.onDisable();
            } catch (final RuntimeException ex) {
                LOG.log(Level.SEVERE, "Error disabling " + plugin.getDescription().getName(), ex);
            }
        }
        LOG.removeHandler(logHandler);
    }

    /**
     * Runs one console line: join NAME, hit ATTACKER DEFENDER, NAME /COMMAND typed by an online
     * player, or else a console command.
     */
    public void handle(final String line) {
        final String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("join") && (words.length == 2)) {
                final Player player = new Player(this, words[1]);
                players.put(words[1].toLowerCase(), player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            } else if (words[0].equals("hit") && (words.length == 3)) {
                final Player attacker = online(words[1]);
                final Player defender = online(words[2]);
                if ((attacker != null) && (defender != null)) {
                    final EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, defender);
                    pluginManager.callEvent(event);
                    show(event.isCancelled() ? "The hit was cancelled." : "The hit landed.");
                }
            } else if ((words.length > 1) && words[1].startsWith("/")) {
                final Player player = online(words[0]);
                if (player != null) {
                    dispatchCommand(player, line.substring(line.indexOf('/') + 1));
                }
            } else {
                dispatchCommand(console, line);
            }
        } catch (final CommandException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex.getCause());
        }
    }

    private Player online(final String name) {
        final Player player = getPlayerExact(name);
        if (player == null) {
            show(name + " is not online.");
        }
        return player;
    }

    /**
     * Runs a command of a plug-in that declares it, or one of the built-ins say, op and stop.
     * Returns false for an unknown command; an empty one does nothing.
     */
    public boolean dispatchCommand(final CommandSender sender, final String commandLine) {
        final String[] words = commandLine.trim().split("\\s+");
        final String label = words[0].toLowerCase();
        final String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (label.isEmpty()) {
            return true;
        }
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            final String usage = plugin.getDescription().getUsage(label);
            if (usage != null) {
                final boolean done;
                try {
                    done = plugin.onCommand(sender, new Command(usage), words[0], args);
                } catch (final RuntimeException ex) {
                    throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + plugin.getDescription().getName(), ex);
                }
                if (!done) {
                    sender.sendMessage(usage);
                }
                return true;
            }
        }
        if (!Arrays.asList("say", "op", "stop").contains(label)) {
            sender.sendMessage("Unknown command: " + label);
            return false;
        }
        if (!sender.hasPermission("minecraft.command." + label)) {
            sender.sendMessage("You may not use " + label + ".");
        } else if (label.equals("say")) {
            broadcastMessage(String.join(" ", args));
        } else if (label.equals("op")) {
            for (String name : args) {
                ops.add(name.toLowerCase());
                sender.sendMessage(name + " is now an operator.");
            }
        } else {
            running = false;
        }
        return true;
    }

    /**
     * Shows a line on the console, without colour codes.
     */
    public void show(final String text) {
        out.println(text.replaceAll("\u00A7.", ""));
    }

    /**
     * Prints the message once, on the console only, where Bukkit's server also sends it to each
     * online player.
     */
    public void broadcastMessage(final String message) {
        show(message);
    }

    /**
     * The online player with this name, or else the first whose name starts with it, case
     * ignored.
     */
    public Player getPlayer(final String name) {
        final Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // The first prefix match in join order wins here, where Bukkit's server picks the prefix
        // match whose name is closest in length to the text.
        for (Player player : players.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayerExact(final String name) {
        return players.get(name.toLowerCase());
    }

    public boolean isOp(final String name) {
        return ops.contains(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
