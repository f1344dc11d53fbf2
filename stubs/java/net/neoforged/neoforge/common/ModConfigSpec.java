// Stand-in for NeoForge's ModConfigSpec: defined values with comments and ranges; a value missing
// from the file, of the wrong kind or out of range keeps its default.
package net.neoforged.neoforge.common;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;

public class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Map<String, Object> file) {
        for (ConfigValue<?> v : values) v.load(file.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * Discards the comment, which NeoForge writes into the config file above the value.
         */
        public Builder comment(String comment) { return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, v -> defaultValue.getClass().isInstance(v)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private volatile T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Returns the default before any load, where NeoForge throws until the config is loaded.
         */
        @Override
        public T get() { return value; }

        protected T convert(Object raw) {
            @SuppressWarnings("unchecked") T t = (T) raw;
            return t;
        }

        void load(Object raw) {
            if (raw != null && !validator.test(raw)) {
                LOGGER.warn("Config value {} = {} is not valid, using the default {}", path, raw, defaultValue);
            }
            // A bad or missing value is replaced only in memory here; NeoForge also corrects the
            // file.
            value = raw != null && validator.test(raw) ? convert(raw) : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        protected Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
