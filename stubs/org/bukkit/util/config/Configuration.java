// Stand-in for Bukkit's Configuration, part of the host's API: a YAML file, read and written by SnakeYAML, whose dotted paths are nested maps.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
    private final File file;
    private Map<String, Object> root = new LinkedHashMap<String, Object>();

    public Configuration(final File file) {
        this.file = file;
    }

    /**
     * A missing or empty file gives no properties.
     */
    public void load() {
        root = new LinkedHashMap<String, Object>();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                final Map<String, Object> loaded = new Yaml().load(reader);
                if (loaded != null) {
                    root = loaded;
                }
            } catch (final IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    public void save() {
        file.getParentFile().mkdirs();
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public Object getProperty(final String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void setProperty(final String path, final Object value) {
        final String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(map.get(keys[i]) instanceof Map)) {
                map.put(keys[i], new LinkedHashMap<String, Object>());
            }
            map = (Map<String, Object>) map.get(keys[i]);
        }
        map.put(keys[keys.length - 1], value);
    }

    public String getString(final String path) {
        final Object value = getProperty(path);
        return value == null ? null : value.toString();
    }

    /**
     * A missing or non-numeric value returns def without storing it, where Bukkit's Configuration
     * also writes the default at that path.
     */
    public int getInt(final String path, final int def) {
        final Object value = getProperty(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /**
     * As with getInt, the default is returned but never stored.
     */
    public boolean getBoolean(final String path, final boolean def) {
        final Object value = getProperty(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
