// Stand-in for Forge 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** A config layout (sections, values with defaults, ranges, comments) and the values loaded from its TOML file. */
public class ForgeConfigSpec {
    private static final Logger LOG = LogManager.getLogger("Config");

    private static final class Entry {
        final List<String> path;
        final Object defaultValue;
        final String comment;
        final Function<Object, Object> converter; // raw TOML value -> accepted value, or null when invalid

        Entry(List<String> path, Object defaultValue, String comment, Function<Object, Object> converter) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.converter = converter;
        }
    }

    private final List<Entry> entries;
    private final Map<List<String>, String> sectionComments;
    private final Map<List<String>, Object> values = new LinkedHashMap<>();
    private volatile boolean loaded;

    private ForgeConfigSpec(List<Entry> entries, Map<List<String>, String> sectionComments) {
        this.entries = entries;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Host: reads the TOML file (written with the defaults when missing); invalid or out-of-range values get the default and the file is rewritten. */
    public synchronized void loadFile(Path file) {
        // Loading here posts no ModConfig loading or reloading events and watches no file for
        // changes, unlike Forge's config tracker.
        CommentedConfig parsed = null;
        boolean rewrite = !Files.exists(file);
        if (!rewrite) {
            try {
                parsed = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            } catch (RuntimeException e) {
                LOG.error("Config file {} could not be read ({}); using defaults, old file kept as .bak", file, e.getMessage());
                try {
                    Files.move(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {
                    // the rewrite below replaces it anyway
                }
                rewrite = true;
            }
        }
        values.clear();
        for (Entry e : entries) {
            Object value = null;
            if (parsed != null) {
                Object raw = parsed.get(e.path);
                value = raw == null ? null : e.converter.apply(raw);
                if (value == null) {
                    rewrite = true;
                    if (raw != null) {
                        LOG.warn("Config {}: {} = {} is invalid or out of range, using default {}", file.getFileName(),
                                String.join(".", e.path), raw, e.defaultValue);
                    }
                }
            }
            values.put(e.path, value != null ? value : e.defaultValue);
        }
        loaded = true;
        if (rewrite) {
            save(file);
        }
    }

    private void save(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (Map.Entry<List<String>, String> c : sectionComments.entrySet()) {
            out.set(c.getKey(), TomlFormat.newConfig(LinkedHashMap::new));
        }
        for (Entry e : entries) {
            out.set(e.path, values.get(e.path));
            if (e.comment != null) {
                out.setComment(e.path, e.comment);
            }
        }
        for (Map.Entry<List<String>, String> c : sectionComments.entrySet()) {
            out.setComment(c.getKey(), c.getValue());
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            new TomlWriter().write(out, file, WritingMode.REPLACE);
        } catch (IOException | RuntimeException ex) {
            LOG.error("Could not write config file {}: {}", file, ex.toString());
        }
    }

    /** The loaded value; before the file is loaded (e.g. the client config on a dedicated server) the default. */
    private Object valueOf(List<String> path) {
        if (loaded) {
            return values.get(path);
        }
        for (Entry e : entries) {
            if (e.path.equals(path)) {
                return e.defaultValue;
            }
        }
        return null;
    }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> created = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (pendingComment != null) {
                sectionComments.put(new ArrayList<>(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return Collections.unmodifiableList(full);
        }

        private <V extends ConfigValue<?>> V add(String path, Object def, String rangeNote, Function<Object, Object> converter,
                                                 Function<List<String>, V> maker) {
            List<String> full = fullPath(path);
            String comment = pendingComment;
            if (rangeNote != null) {
                comment = comment == null ? rangeNote : comment + "\n" + rangeNote;
            }
            pendingComment = null;
            entries.add(new Entry(full, def, comment, converter));
            V value = maker.apply(full);
            created.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, defaultValue, null, raw -> raw instanceof Boolean ? raw : null, BooleanValue::new);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            final Class<?> type = defaultValue.getClass();
            return add(path, defaultValue, null, raw -> type.isInstance(raw) ? raw : null, p -> new ConfigValue<T>(p));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, defaultValue, "Range: " + min + " ~ " + max, raw -> {
                if (!(raw instanceof Number) || raw instanceof Double || raw instanceof Float) {
                    return null;
                }
                long v = ((Number) raw).longValue();
                return v < min || v > max ? null : (Object) Integer.valueOf((int) v);
            }, IntValue::new);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, defaultValue, "Range: " + min + " ~ " + max, raw -> {
                if (!(raw instanceof Number)) {
                    return null;
                }
                double v = ((Number) raw).doubleValue();
                return Double.isNaN(v) || v < min || v > max ? null : (Object) Double.valueOf(v);
            }, DoubleValue::new);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Missing pop() for " + currentPath);
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(entries), new LinkedHashMap<>(sectionComments));
            for (ConfigValue<?> v : created) {
                v.spec = spec;
            }
            return spec;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path) {
            this.path = path;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null) {
                throw new IllegalStateException("Cannot get config value before the spec is built: " + String.join(".", path));
            }
            return (T) spec.valueOf(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path) {
            super(path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path) {
            super(path);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path) {
            super(path);
        }
    }
}
