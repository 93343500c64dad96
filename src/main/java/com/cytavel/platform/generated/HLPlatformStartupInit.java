package com.cytavel.platform.generated;

import com.hello.skrecharge.business.common.init.SKBusinessModule;
import com.cytavel.platform.startup.HLStartupLoader;
import com.cytavel.startup.annotation.StartUp;
import com.cytavel.userbundle.UserConfig;

/**
 * Hands startup modules to HLStartupLoader, using the same four-argument order as the service
 * registrations.
 */
public class HLPlatformStartupInit {
    
    public static void init() {
        // The key names UserModule but the class passed is UserConfig. Both modules share group
        // "moduleInit" with mainThreadWait true.
        HLStartupLoader.put(
            StartUp.class,
            "Lcom/cytavel/startup/annotation/StartUp;@com/cytavel/userbundle/UserModule",
            "{\"name\":\"UserModule\",\"group\":\"moduleInit\",\"mainThreadWait\":true}",
            UserConfig.class
        );

        HLStartupLoader.put(
            StartUp.class,
            "Lcom/cytavel/startup/annotation/StartUp;@com/hello/skrecharge/business/common/init/SKBusinessModule",
            "{\"name\":\"SKBusinessModule\",\"group\":\"moduleInit\",\"mainThreadWait\":true}",
            SKBusinessModule.class
        );

    }
}
