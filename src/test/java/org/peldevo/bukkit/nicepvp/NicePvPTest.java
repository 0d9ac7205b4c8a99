/*
 * Tests the NicePvP plug-in by running it inside the org.bukkit.Server class. start writes an
 * optional config.yml into the temporary folder and boots a server there. run feeds that server
 * console lines and returns only the text those lines printed. stored reads a player's row through
 * the plug-in's own database. Everything printed or logged goes into one byte buffer that lasts
 * for the whole test, so output from before a restart stays in it. Each test must call start
 * before run or stored, and the @After method stops whichever server is current.
 */
package org.peldevo.bukkit.nicepvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * Each test starts the stand-in server on its own folder, which loads the plug-in through its
 * plugin.yml, and then types console lines as a server owner and players do.
 */
public class NicePvPTest {
    /**
     * onflag holds two commands split by a semicolon and onunflag holds one; with $player as alice
     * they print "alice flagged", "alice armed" and "alice unflagged", which show when and in what
     * order each hook ran.
     */
    private static final String COMMANDS = "onflag: say $player flagged; say $player armed\nonunflag: say $player unflagged\n";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so no config.yml or database
     * row carries over between tests.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    private File config() {
        return new File(folder.getRoot(), "plugins/NicePvP/config.yml");
    }

    /**
     * Starts the server, first writing config.yml when yaml is not null.
     */
    private void start(final String yaml) throws Exception {
        if (yaml != null) {
            config().getParentFile().mkdirs();
            Files.write(config().toPath(), yaml.getBytes(StandardCharsets.UTF_8));
        }
        server = new Server(folder.getRoot(), new PrintStream(output, true, "UTF-8"));
        server.start();
    }

    private void restart() throws Exception {
        server.stop();
        // Passing null keeps the config.yml on disk, so the new server reads what the plug-in
        // saved before it stopped.
        start(null);
    }

    /**
     * Runs the console lines and returns what they printed.
     */
    private String run(final String... lines) throws Exception {
        // Only bytes written after this point belong to these lines: with 120 bytes already
        // buffered and 40 printed, the result is bytes 120 to 159.
        final int from = output.size();
        for (String line : lines) {
            server.handle(line);
        }
        return new String(output.toByteArray(), from, output.size() - from, "UTF-8");
    }

    private PvpData stored(final String playerName) {
        final NicePvP plugin = (NicePvP) server.getPluginManager().getPlugin("NicePvP");
        return plugin.getDatabase().find(PvpData.class, playerName);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void enableWritesDefaultsAndHooksIntoHelp() throws Exception {
        start(null);
        final String log = output.toString("UTF-8");
        assertTrue(log.contains("INFO: [NicePvP] Version 1.0 enabled."));
        // split with limit -1 keeps trailing empty pieces, so n occurrences always give n + 1
        // pieces; four Help lines for /pvp give 5, minus 1.
        assertEquals(4, log.split("\\[Help\\] /pvp", -1).length - 1);
        final Map<?, ?> yaml = new Yaml().load(new FileInputStream(config()));
        assertEquals("", yaml.get("onflag"));
        assertEquals("", yaml.get("onunflag"));
        assertEquals(60, yaml.get("cooldown"));
        final Map<?, ?> database = (Map<?, ?>) yaml.get("database");
        assertEquals("org.sqlite.JDBC", database.get("driver"));
        assertEquals("jdbc:sqlite:" + new File(folder.getRoot(), "plugins/NicePvP/NicePvP.db"), database.get("url"));
        assertEquals("", database.get("username"));
        assertEquals("", database.get("password"));
        assertEquals("SERIALIZABLE", database.get("isolation"));
        assertEquals(false, database.get("logging"));
        assertEquals(false, database.get("rebuild"));
    }

    @Test
    public void pvpFlagsStoresAndRunsOnflag() throws Exception {
        start(COMMANDS);
        final String shown = run("join alice", "alice /pvp");
        assertTrue(shown.contains("alice flagged\nalice armed\nalice is now PvP flagged!\n[alice] To turn PvP off, use /pvp off\n"));
        assertTrue(stored("alice").isPvp());
    }

    @Test
    public void pvpOffWaitsForTheCooldown() throws Exception {
        // Keys appended after COMMANDS add to the same YAML map; a one-second cooldown keeps the
        // wait below short.
        start(COMMANDS + "cooldown: 1\n");
        run("join alice", "alice /pvp");
        assertTrue(run("alice /pvp off").contains("[alice] You cannot exit PvP for another 1 second(s)!"));
        assertTrue(stored("alice").isPvp());
        // 1100 ms is just past the one-second cooldown, so the next /pvp off is allowed.
        Thread.sleep(1100);
        assertTrue(run("alice /pvp off").contains("alice unflagged\nalice is no longer PvP flagged."));
        assertFalse(stored("alice").isPvp());
    }

    @Test
    public void forceNeedsTheForcePermissionAndAnOnlinePlayer() throws Exception {
        start(COMMANDS + "cooldown: 0\n");
        run("join alice", "join bob");
        // bob is no operator, and the test expects no output at all, not even an error line.
        assertEquals("", run("bob /pvp force alice"));
        run("op alice");
        assertTrue(run("alice /pvp force bob").contains("bob is now PvP flagged!\n[bob] To turn PvP off, use /pvp off\n"
                + "[alice] Forced bob into PvP mode."));
        assertTrue(run("alice /pvp force bob off").contains("bob unflagged\nbob is no longer PvP flagged."));
        assertFalse(stored("bob").isPvp());
        assertEquals("[alice] Unable to find player: zed\n", run("alice /pvp force zed"));
    }

    @Test
    public void reloadUnflagsWithTheOldConfigAndFlagsWithTheNew() throws Exception {
        start(COMMANDS);
        run("join alice", "join bob", "alice /pvp");
        final String yaml = new String(Files.readAllBytes(config().toPath()), StandardCharsets.UTF_8);
        // Only the file changes, so the running plug-in keeps the old onflag until the reload.
        Files.write(config().toPath(), yaml.replace("$player flagged", "$player reflagged").getBytes(StandardCharsets.UTF_8));
        assertEquals("", run("bob /pvp reload"));
        run("op alice");
        // The expected order is the old onunflag, then the new onflag, then the reload message.
        assertTrue(run("alice /pvp reload").contains("alice unflagged\nalice reflagged\nalice armed\n[alice] NicePvP reloaded."));
        assertTrue(stored("alice").isPvp());
    }

    @Test
    public void hitsNeedAFlaggedDefenderAndFlagTheAttacker() throws Exception {
        start(COMMANDS);
        run("join alice", "join bob");
        assertTrue(run("hit alice bob").contains("[alice] bob is not PvP flagged!\nThe hit was cancelled."));
        run("bob /pvp");
        final String shown = run("hit alice bob");
        // Once bob is flagged, the hit flags alice, and her own message comes before the onflag
        // output.
        assertTrue(shown.contains("[alice] You are now PvP flagged!\nalice flagged\nalice armed\nalice is now PvP flagged!"));
        // The server shows the hit result only after every listener has run, so it is the last
        // line.
        assertTrue(shown.endsWith("The hit landed.\n"));
        assertTrue(stored("alice").isPvp());
    }

    @Test
    public void joinAnnouncesStoredFlagsAfterARestart() throws Exception {
        start(COMMANDS);
        run("join alice", "alice /pvp");
        restart();
        assertEquals("alice flagged\nalice armed\nalice is PvP flagged!\n", run("join alice"));
        // bob has no stored flag, so his join prints nothing.
        assertEquals("", run("join bob"));
    }

    @Test
    public void disableUnflagsOnlinePlayersButKeepsTheStoredFlags() throws Exception {
        start(COMMANDS);
        run("join alice", "alice /pvp");
        // restart prints into the same buffer, so the disable output is read from this offset on.
        final int from = output.size();
        restart();
        assertTrue(output.toString("UTF-8").substring(from).contains("alice unflagged\nINFO: [NicePvP] Disabled."));
        assertTrue(stored("alice").isPvp());
    }

    @Test
    public void consoleIsShownTheUsage() throws Exception {
        start(null);
        // A line without a player name and slash goes to the console, and a bare pvp is expected
        // to answer with the usage.
        assertEquals("/pvp [off | force <player> [off] | reload]\n", run("pvp"));
    }

    @Test
    public void unknownOnflagCommandIsLoggedAndTheRestRun() throws Exception {
        start("onflag: nosuch $player; say $player flagged\n");
        final String shown = run("join alice", "alice /pvp");
        // The unknown command is logged as SEVERE with $player already replaced, and the command
        // after it still runs.
        assertTrue(shown.contains("SEVERE: [NicePvP] Unable to execute \"nosuch alice\""));
        assertTrue(shown.contains("alice flagged\nalice is now PvP flagged!"));
    }
}
