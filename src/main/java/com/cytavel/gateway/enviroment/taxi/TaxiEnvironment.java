/*
 * Supplies the taxi business's server settings for each deployment tier to the BizHandler base
 * class, which picks the tier from the env string passed in. The constructor hands the base a
 * TaxiConfig built from the same env and then registers the finished handler with the
 * HandlerRegistry singleton, so constructing an instance is enough to make it available there.
 * Each tier method returns a ServerConfig with an HTTPS host, an empty second host, port -1 and a
 * logging endpoint. getServerUrl appends "/api" to whatever URL the base class resolves.
 */
package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.core.environment.BizHandler;
import com.cytavel.gateway.core.environment.HandlerRegistry;
import com.cytavel.gateway.core.environment.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class TaxiEnvironment extends BizHandler {


    public TaxiEnvironment(String env) {
        super("com.cytavel.taxi", env, new TaxiConfig(env));
        HandlerRegistry.getInstance().register(this);
    }

    /**
     * True only for "dev", "devTest" and "fat"; uat, vuat, pre and pro give false. Calling equals
     * on the literal means a null env returns false instead of throwing.
     */
    public boolean isDevEnvironment(){
        return "dev".equals(this.env) || "devTest".equals(this.env) || "fat".equals(this.env);
    }

    @Override
    protected String getServerUrl() {
        // The tier's server url must not end in a slash, or the result contains "//api".
        return super.getServerUrl()+"/api";
    }

    @Override
    protected ServerConfig getDevConfig() {
        // Unlike TradingEnvironment, the taxi tiers pass an empty second host and -1 as the port,
        // so only the HTTPS host and the logging URL carry values.
        return ServerConfig.create("https://dev-taxiapi.example","",-1,"https://dev-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("https://fat-taxiapi.example","",-1,"https://fat-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("https://uat-taxiapi.example","",-1,"https://uat-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // The vuat tier reuses exactly the uat host and logging endpoint.
        return ServerConfig.create("https://uat-taxiapi.example","",-1,"https://uat-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("https://pre-taxiapi.example","",-1,"https://pre-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("https://taxiapi.example","",-1,"https://ubt.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        // The business type string comes from the TAXI entry of BizTypeEnum.
        return BizTypeEnum.TAXI.getBizType();
    }
}
