/*
 * Supplies the user-form business config for a stage: a fixed H5 URL and a short stage label
 * derived from the stage name.
 */
package com.cytavel.gateway.enviroment.userform;

import com.cytavel.gateway.core.config.BizConfig;

public class UserFormEnvironment extends BizConfig {

  public UserFormEnvironment(String env) {
    super("com.cytavel.userform", env);
  }

  @Override
  public String getH5Url() {
    return "https://m.mobility.example/ebike-h5/";
  }

  public String getEnvName() {
    // devTest folds into dev, while pro and any unknown stage give an empty label. A null
    // environment throws NullPointerException from the string switch.
    switch (environment) {
      case "dev":
      case "devTest":
        return "dev";
      case "fat":
        return "fat";
      case "uat":
        return "uat";
      case "vuat":
        return "vuat";
      case "pre":
        return "pre";
      case "pro":
        return "";
      default:
        return "";
    }
  }
}
