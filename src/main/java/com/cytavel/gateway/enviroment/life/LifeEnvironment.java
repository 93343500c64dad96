/*
 * Configures the local-life business handler. It gives the superclass an identifier, the stage
 * name and a UserFormEnvironment for that stage, then registers the instance with the
 * HandlerRegistry singleton. Each of six stage overrides returns a new ServerConfig built from an
 * API host name, a second host name, port 8000 and a /yukon_logging URL, and getBizType returns
 * the LIFE type string.
 */
package com.cytavel.gateway.enviroment.life;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class LifeEnvironment extends BizHandler {

  public LifeEnvironment(String env) {
    super("com.cytavel.life", env, new UserFormEnvironment(env));
    HandlerRegistry.getInstance().register(this);
  }

  @Override
  protected ServerConfig getDevConfig() {
    return ServerConfig.create("dev-local-life.mobility.example", "dev.tcp-legacy.example", 8000,
        "https://dev-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getFatConfig() {
    return ServerConfig.create("fat-local-life.mobility.example", "fat.tcp.transit.example", 8000,
        "https://fat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getUatConfig() {
    return ServerConfig.create("uat-local-life.mobility.example", "uat.tcp.transit.example", 8000,
        "https://uat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getVuatConfig() {
    // vuat keeps the uat API host and the uat logging URL but uses its own second host.
    return ServerConfig.create("uat-local-life.mobility.example", "vuat.tcp.transit.example", 8000,
        "https://uat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getPreConfig() {
    return ServerConfig.create("pre-local-life.mobility.example", "pre-tcp.mobility.example", 8000,
        "https://pre-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getProConfig() {
    // The pro stage drops the stage prefix that the API hosts of every other stage carry.
    return ServerConfig.create("local-life.mobility.example", "tcp.transit.example", 8000,
        "https://ubt.mobility.example/yukon_logging");
  }

  @Override
  protected String getBizType() {
    return BizTypeEnum.LIFE.getBizType();
  }
}
