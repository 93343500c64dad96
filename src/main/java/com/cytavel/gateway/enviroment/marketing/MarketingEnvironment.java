/*
 * Configures the marketing handler with a UserFormEnvironment for the same stage, and registers it
 * with the HandlerRegistry singleton from its constructor. Each stage override builds a
 * ServerConfig from an API host name, a second host name, port 8000 and a /yukon_logging URL.
 * Unlike the handlers that take https base URLs, it keeps the inherited API URL logic, and it adds
 * an isDevEnvironment check.
 */
package com.cytavel.gateway.enviroment.marketing;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

/**
 * 营销环境
 */
public class MarketingEnvironment extends BizHandler {

  public MarketingEnvironment(String env) {
    super("com.cytavel.marketing", env, new UserFormEnvironment(env));
    HandlerRegistry.getInstance().register(this);
  }

  public boolean isDevEnvironment() {
    // Returns true only for dev, devTest and fat. Comparing from the literal side means a null
    // environment returns false rather than throwing.
    return "dev".equals(environment) || "devTest".equals(environment) || "fat".equals(environment);
  }

  @Override
  protected ServerConfig getDevConfig() {
    return ServerConfig.create("dev-marketingapi.mobility.example", "dev.tcp-legacy.example", 8000,
        "https://dev-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getFatConfig() {
    return ServerConfig
        .create("fat-marketingapi.mobility.example", "fat.tcp.transit.example", 8000,
            "https://fat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getUatConfig() {
    return ServerConfig.create("uat-marketingapi.mobility.example", "uat.tcp.transit.example", 8000,
        "https://uat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getVuatConfig() {
    // Here vuat has its own API host, yet its logging URL is still the uat one.
    return ServerConfig.create("vuat-marketingapi.mobility.example", "vuat.tcp.transit.example", 8000,
        "https://uat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getPreConfig() {
    return ServerConfig.create("pre-marketingapi.mobility.example", "pre-tcp.mobility.example", 8000,
        "https://pre-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getProConfig() {
    // Production has no stage prefix on the API host and uses the unprefixed logging host.
    return ServerConfig.create("marketingapi.mobility.example", "tcp.transit.example", 8000,
        "https://ubt.mobility.example/yukon_logging");
  }

  @Override
  protected String getBizType() {
    return BizTypeEnum.MARKETING.getBizType();
  }
}
