package com.cytavel.apm.matrix;

/**
 * Which APM samples are taken.
 */
public class ApmConfig {

    private final boolean enableBattery;

    public ApmConfig(boolean enableBattery) {
        this.enableBattery = enableBattery;
    }

    public boolean isEnableBattery() {
        return enableBattery;
    }
}
