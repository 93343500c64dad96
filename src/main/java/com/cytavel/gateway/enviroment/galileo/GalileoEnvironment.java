/*
 * Configures one gateway business handler whose server endpoints vary by deployment stage. The
 * constructor passes the superclass an identifier string, the stage name and a UserFormEnvironment
 * built from that same stage. It then registers the instance with the shared HandlerRegistry, so
 * constructing it is enough to make it known there. Six stage overrides each build a new
 * ServerConfig from two host names, port 8000 and a /yukon_logging URL, and getBizType reports the
 * GALILEO type string.
 */
package com.cytavel.gateway.enviroment.galileo;

import com.cytavel.gateway.core.config.BizHandler;
import com.cytavel.gateway.core.config.HandlerRegistry;
import com.cytavel.gateway.core.config.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.userform.UserFormEnvironment;

public class GalileoEnvironment extends BizHandler {

  public GalileoEnvironment(String env) {
    super("com.cytavel.galileo", env, new UserFormEnvironment(env));
    HandlerRegistry.getInstance().register(this);
  }

  @Override
  protected ServerConfig getDevConfig() {
    return ServerConfig.create("dev-abapi.mobility-cn.example", "dev.tcp-legacy.example", 8000,
        "https://dev-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getFatConfig() {
    return ServerConfig
        .create("fat-abapi.mobility-cn.example", "fat.tcp.transit.example", 8000,
            "https://fat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getUatConfig() {
    return ServerConfig.create("uat-abapi.mobility-cn.example", "uat.tcp.transit.example", 8000,
        "https://uat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getVuatConfig() {
    // The vuat stage reuses the uat API host and the uat logging URL, and differs only in its
    // second host.
    return ServerConfig.create("uat-abapi.mobility-cn.example", "vuat.tcp.transit.example", 8000,
        "https://uat-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getPreConfig() {
    return ServerConfig.create("pre-abapi.mobility-cn.example", "pre-tcp.mobility.example", 8000,
        "https://pre-ubt.mobility.example/yukon_logging");
  }

  @Override
  protected ServerConfig getProConfig() {
    return ServerConfig.create("abapi.mobility.example", "tcp.transit.example", 8000,
        "https://ubt.mobility.example/yukon_logging");
  }

  @Override
  protected String getBizType() {
    return BizTypeEnum.GALILEO.getBizType();
  }
}
