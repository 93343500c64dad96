package com.cytavel.configcenterclient;

/**
 * The synced keys of one config-center namespace, each read as the type of the caller's default.
 */
public class ConfigItem {

    private final ConfigCenterManager.Namespace values;

    ConfigItem(ConfigCenterManager.Namespace values) {
        this.values = values;
    }

    public boolean containsKey(String key) {
        return values.getString(key, null) != null;
    }

    /** The value read as the default's type (number, boolean or string); the default when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        String value = values.getString(key, null);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        try {
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(value.trim());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(value.trim());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(value.trim());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(value.trim());
            } else if (defaultValue instanceof Short) {
                return (T) Short.valueOf(value.trim());
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(value.trim());
            }
            return (T) value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        return getValue(key, defaultValue);
    }

    /** The value read as the default's number type; the default when absent or unreadable. */
    public Number getNumber(String key, Number defaultValue) {
        return getValue(key, defaultValue);
    }
}
