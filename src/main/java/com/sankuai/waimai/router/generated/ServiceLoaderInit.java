/*
 * Loads each class named in two fixed lists by reflection and calls one public static no-argument
 * method on it: init on the service classes, then register on the registry classes. init drives
 * both loops and run does each lookup and call, so a class absent from the build is logged and
 * passed over while the rest still run. The two arrays are the only state and are never written
 * after class load.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.core.Debugger;

/**
 * Fans out to the thirty generated ServiceInit classes and to the generated registry classes that
 * hold the other modules' registrations. Each is looked up by name, as the router looks up this
 * class, so a module that is not in the build is skipped (and logged) rather than failing all.
 */
public class ServiceLoaderInit {
    /**
     * Fully qualified names of classes whose static init method is called, in array order. A
     * misspelled name is handled like a class left out of the build, logged and skipped, so a typo
     * here fails quietly.
     */
    private static final String[] SERVICE_INITS = {
            "com.sankuai.waimai.router.generated.service.ServiceInit_3d50ffad1638643d868c63d29c1b2205",
            "com.sankuai.waimai.router.generated.service.ServiceInit_fe3fc90a38bf9c128216ff39846013ac",
            "com.sankuai.waimai.router.generated.service.ServiceInit_66e0b8c7fbf525348e08097bbc0c44d",
            "com.sankuai.waimai.router.generated.service.ServiceInit_8f87fef5d89822c0a41e679a66d72b06",
            "com.sankuai.waimai.router.generated.service.ServiceInit_c44757dee879de3bfa740c0aa62fa28f",
            "com.sankuai.waimai.router.generated.service.ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa",
            "com.sankuai.waimai.router.generated.service.ServiceInit_3de5b8086d681ab39ea8af49509860ea",
            "com.sankuai.waimai.router.generated.service.ServiceInit_79aae1117ed5bb6ce4ae5bfb03421bf8",
            "com.sankuai.waimai.router.generated.service.ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8",
            "com.sankuai.waimai.router.generated.service.ServiceInit_61dec09b8df7fdcf4d4536630042f80b",
            "com.sankuai.waimai.router.generated.service.ServiceInit_65531bb5b122922f40b3bec4715af465",
            "com.sankuai.waimai.router.generated.service.ServiceInit_86c8bcffc90b560d6a098006b7c854f7",
            "com.sankuai.waimai.router.generated.service.ServiceInit_e627d8e1078cf2aa5752c4e469b127cb",
            "com.sankuai.waimai.router.generated.service.ServiceInit_d548ace9427b4702cf214e7b5a6a758f",
            "com.sankuai.waimai.router.generated.service.ServiceInit_f74515254eec869d96cd26a5586e4db9",
            "com.sankuai.waimai.router.generated.service.ServiceInit_7000deedd58001a76d903d909b5d2b5f",
            "com.sankuai.waimai.router.generated.service.ServiceInit_f9cbcb2ca35d6e45deca92ba82734163",
            "com.sankuai.waimai.router.generated.service.ServiceInit_a659732472e7dac22d37bdbc6fef433e",
            "com.sankuai.waimai.router.generated.service.ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc",
            "com.sankuai.waimai.router.generated.service.ServiceInit_5902b77acd580ff2619767921ac7000f",
            "com.sankuai.waimai.router.generated.service.ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df",
            "com.sankuai.waimai.router.generated.service.ServiceInit_a79e61b554aaa9ecc86edde7af746e75",
            "com.sankuai.waimai.router.generated.service.ServiceInit_d47caea2755a0656b125b5b518cc9c41",
            "com.sankuai.waimai.router.generated.service.ServiceInit_19aa17b49de8dac3d877a75f951bc6c3",
            "com.sankuai.waimai.router.generated.service.ServiceInit_deefa372bc907204fcfcefaf4bd86d05",
            "com.sankuai.waimai.router.generated.service.ServiceInit_cb5d276b62682216dce65ab2a6d433e9",
            "com.sankuai.waimai.router.generated.service.ServiceInit_30414eea4171671a3d6437bbc67597e3",
            "com.sankuai.waimai.router.generated.service.ServiceInit_96ff09875cf956fc74ede8c9483fcb1",
            "com.sankuai.waimai.router.generated.service.ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b",
            "com.sankuai.waimai.router.generated.service.ServiceInit_627f69a12addcc8b50f765503cab1bd",
    };

    /**
     * Names of classes whose static register method is called, after every entry of SERVICE_INITS
     * has been tried. This class reaches only names listed in these two arrays, so a new registry
     * must be added here to be called.
     */
    private static final String[] REGISTRIES = {
            "com.sankuai.waimai.router.generated.registry.BiFrostJSBridgeRegistry",
            "com.sankuai.waimai.router.generated.registry.BiFrostServiceRegistry",
            "com.sankuai.waimai.router.generated.registry.ComponentDynamicActionRegistry",
            "com.sankuai.waimai.router.generated.registry.DigitalModuleRegistry",
            "com.sankuai.waimai.router.generated.registry.DriverAuthRegistry",
            "com.sankuai.waimai.router.generated.registry.FaceBundleRegistry",
            "com.sankuai.waimai.router.generated.registry.HomePageBannerRegistry",
            "com.sankuai.waimai.router.generated.registry.HomeActionRegistry",
            "com.sankuai.waimai.router.generated.registry.MPaaSKVStorageRegistry",
            "com.sankuai.waimai.router.generated.registry.MPaaSSyncRegistry",
            "com.sankuai.waimai.router.generated.registry.OfflineUpdateActionRegistry",
            "com.sankuai.waimai.router.generated.registry.SKContainerRegistry",
            "com.sankuai.waimai.router.generated.registry.SKHomePageRegistry",
            "com.sankuai.waimai.router.generated.registry.SKLoginRegistry",
            "com.sankuai.waimai.router.generated.registry.SKMinePageRegistry",
            "com.sankuai.waimai.router.generated.registry.ScanPageActionRegistry",
            "com.sankuai.waimai.router.generated.registry.SecurityCenterRegistry",
            "com.sankuai.waimai.router.generated.registry.StartupProtectionRegistry",
            "com.sankuai.waimai.router.generated.registry.UnpaidRegistry",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry1",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry2",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry3",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry4",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry5",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry6",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry7",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry8",
            "com.sankuai.waimai.router.generated.registry.UriAnnotationRegistry9",
            "com.sankuai.waimai.router.generated.registry.UserModuleRegistry",
    };

    /**
     * Runs every generated service registration.
     */
    public static void init() {
        // Calls run in the listed order on the caller's thread.
        for (String name : SERVICE_INITS) {
            // A failure on one name does not stop the loop, since run catches the reflective
            // exceptions itself. Errors raised while a class initializes inside forName, or a
            // NullPointerException from invoking a non-static method, are not caught and would end
            // the loop.
            run(name, "init");
        }
        // Starts only after the whole service loop has finished, so each register call runs once
        // every init has been tried.
        for (String name : REGISTRIES) {
            run(name, "register");
        }
    }

    /**
     * Looks up className, which also runs its static initializers, then finds the public
     * no-argument method with the given name and invokes it with a null receiver, which works only
     * when that method is static.
     */
    private static void run(String className, String method) {
        try {
            Class.forName(className).getMethod(method).invoke(null);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException extends ReflectiveOperationException, so this catch must stay
            // above the broader one or the code no longer compiles; it is the one case treated as
            // expected and only logged with the class name.
            Debugger.i("no %s", className);
        } catch (ReflectiveOperationException e) {
            // Reached on a missing or non-public method (NoSuchMethodException), on access
            // failures, and on InvocationTargetException, which wraps any exception thrown from
            // inside the called method.
            Debugger.fatal(e);
        }
    }
}
