package com.cytavel.configcenterclient;

/**
 * The config center's on/off switches: keys of the default namespace read as booleans, each as a
 * Value holding the synced value or the caller's default.
 */
public class ConfigCenter {

    private final ConfigCenterManager.Namespace switches;

    ConfigCenter(ConfigCenterManager.Namespace switches) {
        this.switches = switches;
    }

    public ConfigCenterManager.Value<Object> getSwitch(String key, boolean defaultValue) {
        return new ConfigCenterManager.Value<Object>(switches.getBoolean(key, defaultValue));
    }
}
