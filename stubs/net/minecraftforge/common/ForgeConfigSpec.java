/*
 * Stand-in for Forge's ForgeConfigSpec: typed values under dotted paths, loaded from and saved to a
 * TOML file with night-config; invalid or missing entries take their defaults; set() saves at once.
 */
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<String[]> comments;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<String[]> comments) {
        this.values = values;
        this.comments = comments;
        values.forEach(v -> v.spec = this);
    }

    /** Reads the file (creating it when missing), corrects invalid entries and writes it back. */
    public void load(Path path) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        // Keys in the file that no value defines stay in the file here. Forge's correction removes
        // them.
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> v = values.get(i);
            v.read(file.get(v.path));
            file.set(v.path, v.value);
            if (comments.get(i) != null) file.setComment(v.path, " " + String.join("\n ", comments.get(i)));
        }
        file.save();
    }

    public void save() {
        if (file == null) return;
        for (ConfigValue<?> v : values) file.set(v.path, v.value);
        file.save();
    }

    public static class Builder {
        private final List<String> prefix = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String[]> comments = new ArrayList<>();
        private String[] comment;

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        /**
         * Here push does not use a pending comment, so it goes to the next value. In Forge it
         * becomes the comment of the pushed section.
         */
        public Builder push(String path) {
            prefix.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            prefix.remove(prefix.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comments.add(comment);
            comment = null;
            return value;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(prefix);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(path(path), defaultValue, type::isInstance, o -> (T) o));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(path), defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), o -> List.copyOf((List<T>) o)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values), new ArrayList<>(comments));
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        ForgeConfigSpec spec;
        T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.convert = convert;
            this.value = defaultValue;
        }

        void read(Object raw) {
            value = raw != null && valid.test(raw) ? convert.apply(raw) : defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T newValue) {
            value = newValue;
            save();
        }

        public void save() {
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            // Here an out-of-range number falls back to the default. Forge's range correction
            // clamps it instead, so 15 with max 10 becomes 10.
            super(path, defaultValue, o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max,
                    o -> ((Number) o).intValue());
        }
    }
}
