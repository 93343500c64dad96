/*
 * Supplies the trading business's server settings for each deployment tier to the BizHandler base
 * class and registers itself with the HandlerRegistry singleton once construction finishes. Unlike
 * the taxi handler, its third constructor argument is a UserFormEnvironment built from the same
 * env. It does not override getServerUrl, so the base URL is used as is. Each tier returns a
 * ServerConfig with a bare host name (no scheme), a second host, port 8000 and a logging endpoint.
 */
package com.cytavel.gateway.enviroment.trading;

import com.cytavel.gateway.core.environment.BizHandler;
import com.cytavel.gateway.core.environment.HandlerRegistry;
import com.cytavel.gateway.core.environment.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class TradingEnvironment extends BizHandler {

    public TradingEnvironment(String env) {
        super("com.cytavel.trading",env, new UserFormEnvironment(env));
        HandlerRegistry.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        return ServerConfig.create("dev-trade.example","dev-tcp.example",8000,"https://dev-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("fat-trade.example","fat.tcp.example",8000,"https://fat-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("uat-trade.example","uat.tcp.example",8000,"https://uat-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // vuat has its own trade and second host but shares the uat logging endpoint.
        return ServerConfig.create("vuat-trade.example","vuat.tcp.example",8000,"https://uat-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("pre-trade.example","pre-tcp.example",8000,"https://pre-ubt.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("trade.example","tcp.example",8000,"https://ubt.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        // The business type string comes from the TRADE entry of BizTypeEnum.
        return BizTypeEnum.TRADE.getBizType();
    }
}
