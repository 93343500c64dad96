/*
 * Supplies the hitch business config for a stage, and returns the same fixed H5 URL whatever the
 * stage.
 */
package com.cytavel.gateway.enviroment.hitch;

import com.cytavel.gateway.core.config.BizConfig;

public class HitchH5Environment extends BizConfig {

    public HitchH5Environment(String env) {
        super("com.cytavel.hitch", env);
    }

    @Override
    public String getH5Url() {
        return "https://m.mobility.example/AppHitchH5/";
    }

}
