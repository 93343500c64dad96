package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.core.config.BizConfig;

/**
 * Taxi settings besides its servers; taxi has no H5 page of its own.
 */
public class TaxiConfig extends BizConfig {

    public TaxiConfig(String env) {
        super("com.cytavel.taxi", env);
    }
}
