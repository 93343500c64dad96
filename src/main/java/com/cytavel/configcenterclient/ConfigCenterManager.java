package com.cytavel.configcenterclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.startup.AppContextProvider;

/**
 * Client of the config center. Each namespace keeps the values last synced from the config
 * center in its own preferences file ("config_center_" + namespace); a key that was never synced,
 * or any key while the client is disabled, answers the caller's default.
 */
public class ConfigCenterManager {

    private static final ConfigCenterManager INSTANCE = new ConfigCenterManager();
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static ConfigCenterManager getInstance() {
        return INSTANCE;
    }

    /** The Kotlin callers' spelling, ConfigCenterManager.Companion.getInstance(). */
    public static final class Companion {
        public static ConfigCenterManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The client view: namespaces whose values are read through current().
     */
    public static Client getConfig() {
        return Client.INSTANCE;
    }

    public Namespace getConfig(String namespace) {
        return new Namespace(namespace);
    }

    /** The same namespace as getConfig(namespace), under the name most callers use. */
    public Namespace getNamespace(String namespace) {
        return getConfig(namespace);
    }

    public ConfigItem getGroup(String group) {
        return getConfigItem(group);
    }

    public ConfigItem getConfigItem(String namespace) {
        return new ConfigItem(new Namespace(namespace));
    }

    /** The keys of one namespace (a group of the config center). */
    public ConfigItem getGroupConfig(String group) {
        return getConfigItem(group);
    }

    /** The on/off switches, kept in the default namespace. */
    public ConfigCenter getSwitchConfig() {
        return new ConfigCenter(new Namespace("default"));
    }

    public ConfigCenter getConfigCenter() {
        return getSwitchConfig();
    }

    /**
     * Reads keys of the default namespace, each as a Value holding the synced value or the
     * caller's default.
     */
    public Reader getReader() {
        return new Reader(new Namespace("default"));
    }

    public static class Reader {
        private final Namespace values;

        Reader(Namespace values) {
            this.values = values;
        }

        public Value<Object> read(String key, boolean defaultValue) {
            return new Value<Object>(values.getBoolean(key, defaultValue));
        }
    }

    public static class Namespace {
        private final String name;

        Namespace(String name) {
            this.name = name;
        }

        private SharedPreferences prefs() {
            Context context = AppContextProvider.getContext();
            if (!enabled || context == null) {
                return null;
            }
            return context.getSharedPreferences("config_center_" + name, Context.MODE_PRIVATE);
        }

        public String getString(String key, String defaultValue) {
            SharedPreferences prefs = prefs();
            return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
        }

        public String get(String key, String defaultValue) {
            return getString(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            String value = getString(key, null);
            return value == null ? defaultValue : Boolean.parseBoolean(value);
        }

        /** A number kept as text; the default when unset or not a number. */
        public Number getNumber(String key, Number defaultValue) {
            String value = getString(key, null);
            if (value == null) {
                return defaultValue;
            }
            try {
                return Double.valueOf(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static class Client {
        static final Client INSTANCE = new Client();

        public ClientNamespace namespace(String name) {
            return new ClientNamespace(name);
        }

        public ClientNamespace defaultNamespace() {
            return namespace("default");
        }
    }

    public static class ClientNamespace {
        private final Namespace values;

        ClientNamespace(String name) {
            values = new Namespace(name);
        }

        public String get(String key, String defaultValue) {
            return values.getString(key, defaultValue);
        }

        public Value<Boolean> getBoolean(String key, boolean defaultValue) {
            return new Value<>(values.getBoolean(key, defaultValue));
        }
    }

    public static class Value<T> {
        private final T value;

        Value(T value) {
            this.value = value;
        }

        public T current() {
            return value;
        }

        public T getValue() {
            return value;
        }
    }
}
