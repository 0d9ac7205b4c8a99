/*
 * Plugin entry point that wires the configuration, database, PvP state manager, command routing
 * and listeners together. onEnable must run setupConfig before setupDatabase, because the database
 * settings come from the configuration, and both must run before PvpManager, whose constructor
 * reads the configuration and queries the database. reload and onDisable first call
 * pvpManager.unload, which runs the unflag commands for every stored player. reload then rebuilds
 * the configuration and database and calls load to replay each stored flag. If the Help plugin is
 * installed, it gets an entry for each subcommand.
 */
package org.peldevo.bukkit.nicepvp;

import com.avaje.ebean.EbeanServer;
import com.lennardf1989.bukkitex.MyDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.taylorkelly.help.Help;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class NicePvP extends JavaPlugin {
    private final Logger log;
    private PvpManager pvpManager;
    private MyDatabase myDb;
    private CommandHandler commandHandler;

    public NicePvP() {
        final Logger mcLogger = Logger.getLogger("Minecraft");
        log = Logger.getLogger("org.peldevo.bukkit.nicepvp");
        log.setParent(mcLogger);
        // Rewrites every record's message to start with "[NicePvP] " and returns true, so no
        // record is dropped.
        log.setFilter(new Filter() {
            public boolean isLoggable(final LogRecord record) {
                record.setMessage("[NicePvP] " + record.getMessage());
                return true;
            }
        });
    }

    @Override
    public void onDisable() {
        // pvpManager must still be set here, because unload needs it to run the unflag commands
        // for stored players before the field is cleared.
        getConfiguration().save();
        pvpManager.unload();
        myDb = null;
        pvpManager = null;
        log.info("Disabled.");
    }

    @Override
    public void onEnable() {
        final PluginDescriptionFile pluginDescription = getDescription();
        final PluginManager pluginManager = getServer().getPluginManager();

        setupConfig();
        setupDatabase();

        pvpManager = new PvpManager(this);

        commandHandler = new CommandHandler(this);

        final EntityListener entityListener = new EntityListener(pvpManager);
        // Registered at High priority. The listener itself skips events that are already
        // cancelled.
        pluginManager.registerEvent(Event.Type.ENTITY_DAMAGE, entityListener, Event.Priority.High, this);

        final PlayerListener playerListener = new PlayerListener(getServer(), pvpManager);
        pluginManager.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);

        final Plugin plugin = pluginManager.getPlugin("Help");
        if (plugin != null) {
            log.info("Hooking into Help");
            final Help helpPlugin = (Help) plugin;
            helpPlugin.registerCommand("pvp", "Flags you for PvP.", this, true, new String[] { "nicepvp.pvp" });
            helpPlugin.registerCommand("pvp off", "Unflags you for PvP.", this, true, new String[] { "nicepvp.pvp" });
            helpPlugin.registerCommand("pvp force <player> [off]", "Forces PvP mode for a player.", this, false,
                    new String[] { "nicepvp.force" });
            helpPlugin.registerCommand("pvp reload", "Reloads the configuration.", this, false, new String[] { "nicepvp.reload" });
        }

        log.info("Version " + pluginDescription.getVersion() + " enabled.");
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        return commandHandler.onCommand(sender, command, label, args);
    }

    /**
     * unload runs before setupConfig, so players are unflagged with the old onunflag commands.
     * load then builds the new command strings and reapplies the stored flags.
     */
    void reload() {
        pvpManager.unload();

        setupConfig();
        setupDatabase();

        pvpManager.load();
    }

    private void setupConfig() {
        final Configuration config = getConfiguration();
        config.load();
        // Defaults are written only when a key is missing, so values that are already present,
        // including empty strings, are kept. onunflag is only added when onflag is absent.
        if (config.getProperty("onflag") == null) {
            config.setProperty("onflag", "");
            config.setProperty("onunflag", "");
            config.save();
        }

        // Seconds. PvpManager multiplies this by 1000 to compare it with millisecond timestamps.
        if (config.getProperty("cooldown") == null) {
            config.setProperty("cooldown", 60);
            config.save();
        }

        if (config.getProperty("database.url") == null) {
            config.setProperty("database.driver", "org.sqlite.JDBC");
            // For a data folder at plugins/NicePvP, this gives
            // "jdbc:sqlite:plugins/NicePvP/NicePvP.db" with '/' as the separator.
            config.setProperty("database.url", "jdbc:sqlite:" + this.getDataFolder().getPath() + File.separator + "NicePvP.db");
            config.setProperty("database.username", "");
            config.setProperty("database.password", "");
            config.setProperty("database.isolation", "SERIALIZABLE");
            config.setProperty("database.logging", false);
            config.save();
        }
    }

    private void setupDatabase() {
        final Configuration config = getConfiguration();

        // Anonymous subclass that registers PvpData as the only entity class for the database.
        myDb = new MyDatabase(this) {
            @Override
            protected List<Class<?>> getDatabaseClasses() {
                final List<Class<?>> result = new ArrayList<Class<?>>();
                result.add(PvpData.class);
                return result;
            }

        };
        // database.rebuild is never written as a default, so on the first run it reads as true and
        // true is passed as the rebuild flag.
        myDb.initializeDatabase(config.getString("database.driver"), config.getString("database.url"),
                config.getString("database.username"), config.getString("database.password"), config.getString("database.isolation"),
                config.getBoolean("database.logging", false), config.getBoolean("database.rebuild", true));
        // Storing false means every later enable or reload passes false for rebuild, unless an
        // admin sets it back to true.
        config.setProperty("database.rebuild", false);
        config.save();
    }

    /**
     * Returns the database managed by MyDatabase instead of the plugin's built-in one.
     */
    public EbeanServer getDatabase() {
        return myDb.getDatabase();
    }

    Logger getLog() {
        return log;
    }

    ConsoleCommandSender getConsoleCommandSender() {
        return getServer().getConsoleSender();
    }

    public PvpManager getPvpManager() {
        return pvpManager;
    }
}
