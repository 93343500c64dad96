/*
 * Registers two startup modules with HLStartupLoader inside a static init(). Each put passes the
 * StartUp annotation, a descriptor-and-path key, a JSON object holding name, group and
 * mainThreadWait, and a class literal. UserModule is put before SKBusinessModule. Nothing here
 * calls init().
 */
package com.cytavel.platform.generated;

import com.hello.skrecharge.business.common.init.SKBusinessModule;
import com.cytavel.platform.startup.HLStartupLoader;
import com.cytavel.startup.annotation.StartUp;
import com.cytavel.userbundle.UserConfig;
import com.cytavel.userbundle.UserModule;

public class HLPlatformStartupInit {
    
    public static void init() {
        // The key and the class passed both name UserModule. Both modules share group
        // "moduleInit" with mainThreadWait true.
        HLStartupLoader.put(
            StartUp.class,
            "Lcom/cytavel/startup/annotation/StartUp;@com/cytavel/userbundle/UserModule",
            "{\"name\":\"UserModule\",\"group\":\"moduleInit\",\"mainThreadWait\":true}",
            UserModule.class
        );

        HLStartupLoader.put(
            StartUp.class,
            "Lcom/cytavel/startup/annotation/StartUp;@com/hello/skrecharge/business/common/init/SKBusinessModule",
            "{\"name\":\"SKBusinessModule\",\"group\":\"moduleInit\",\"mainThreadWait\":true}",
            SKBusinessModule.class
        );

    }
}
