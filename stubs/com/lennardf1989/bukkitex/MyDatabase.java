// Stand-in for BukkitEx's MyDatabase, outside code that no registry serves: an Ebean server on any JDBC data source.
package com.lennardf1989.bukkitex;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.LogLevel;
import com.avaje.ebean.config.DataSourceConfig;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebeaninternal.api.SpiEbeanServer;
import com.avaje.ebeaninternal.server.ddl.DdlGenerator;
import com.avaje.ebeaninternal.server.lib.sql.TransactionIsolation;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class MyDatabase {
    private EbeanServer ebeanServer;

    /**
     * The plug-in that owns the database; this replacement needs nothing from it.
     */
    public MyDatabase(final JavaPlugin plugin) {
    }

    protected abstract List<Class<?>> getDatabaseClasses();

    /**
     * Creates the Ebean server for the classes, and drops and creates their tables when rebuild
     * is true. isolation names a transaction isolation level, such as SERIALIZABLE.
     */
    public void initializeDatabase(final String driver, final String url, final String username, final String password,
            final String isolation, final boolean logging, final boolean rebuild) {
        final DataSourceConfig dataSource = new DataSourceConfig();
        dataSource.setDriver(driver);
        dataSource.setUrl(url);
        dataSource.setUsername(username);
        dataSource.setPassword(password);
        dataSource.setIsolationLevel(TransactionIsolation.getLevel(isolation));

        final ServerConfig config = new ServerConfig();
        // Ebean keeps one connection pool per server name for the whole JVM, so the name follows
        // the URL: another URL gets its own pool. The name is part of a class name, so it is kept
        // to word characters.
        config.setName(url.replaceAll("\\W", "_"));
        config.setRegister(false);
        config.setDataSourceConfig(dataSource);
        config.setClasses(getDatabaseClasses());
        config.setLoggingLevel(logging ? LogLevel.SQL : LogLevel.NONE);
        config.setLoggingToJavaLogger(true);
        ebeanServer = EbeanServerFactory.create(config);
        if (rebuild) {
            // Run here rather than through the config, which also writes the scripts to files.
            final DdlGenerator ddl = ((SpiEbeanServer) ebeanServer).getDdlGenerator();
            ddl.runScript(true, ddl.generateDropDdl());
            ddl.runScript(false, ddl.generateCreateDdl());
        }
    }

    public EbeanServer getDatabase() {
        return ebeanServer;
    }
}
