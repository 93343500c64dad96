package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.generated.service.ServiceInit_19aa17b49de8dac3d877a75f951bc6c3;
import com.sankuai.waimai.router.generated.service.ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa;
import com.sankuai.waimai.router.generated.service.ServiceInit_30414eea4171671a3d6437bbc67597e3;
import com.sankuai.waimai.router.generated.service.ServiceInit_3d50ffad1638643d868c63d29c1b2205;
import com.sankuai.waimai.router.generated.service.ServiceInit_3de5b8086d681ab39ea8af49509860ea;
import com.sankuai.waimai.router.generated.service.ServiceInit_5902b77acd580ff2619767921ac7000f;
import com.sankuai.waimai.router.generated.service.ServiceInit_61dec09b8df7fdcf4d4536630042f80b;
import com.sankuai.waimai.router.generated.service.ServiceInit_627f69a12addcc8b50f765503cab1bd;
import com.sankuai.waimai.router.generated.service.ServiceInit_65531bb5b122922f40b3bec4715af465;
import com.sankuai.waimai.router.generated.service.ServiceInit_66e0b8c7fbf525348e08097bbc0c44d;
import com.sankuai.waimai.router.generated.service.ServiceInit_7000deedd58001a76d903d909b5d2b5f;
import com.sankuai.waimai.router.generated.service.ServiceInit_79aae1117ed5bb6ce4ae5bfb03421bf8;
import com.sankuai.waimai.router.generated.service.ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b;
import com.sankuai.waimai.router.generated.service.ServiceInit_86c8bcffc90b560d6a098006b7c854f7;
import com.sankuai.waimai.router.generated.service.ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8;
import com.sankuai.waimai.router.generated.service.ServiceInit_8f87fef5d89822c0a41e679a66d72b06;
import com.sankuai.waimai.router.generated.service.ServiceInit_96ff09875cf956fc74ede8c9483fcb1;
import com.sankuai.waimai.router.generated.service.ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df;
import com.sankuai.waimai.router.generated.service.ServiceInit_a659732472e7dac22d37bdbc6fef433e;
import com.sankuai.waimai.router.generated.service.ServiceInit_a79e61b554aaa9ecc86edde7af746e75;
import com.sankuai.waimai.router.generated.service.ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc;
import com.sankuai.waimai.router.generated.service.ServiceInit_c44757dee879de3bfa740c0aa62fa28f;
import com.sankuai.waimai.router.generated.service.ServiceInit_cb5d276b62682216dce65ab2a6d433e9;
import com.sankuai.waimai.router.generated.service.ServiceInit_d47caea2755a0656b125b5b518cc9c41;
import com.sankuai.waimai.router.generated.service.ServiceInit_d548ace9427b4702cf214e7b5a6a758f;
import com.sankuai.waimai.router.generated.service.ServiceInit_deefa372bc907204fcfcefaf4bd86d05;
import com.sankuai.waimai.router.generated.service.ServiceInit_e627d8e1078cf2aa5752c4e469b127cb;
import com.sankuai.waimai.router.generated.service.ServiceInit_f74515254eec869d96cd26a5586e4db9;
import com.sankuai.waimai.router.generated.service.ServiceInit_f9cbcb2ca35d6e45deca92ba82734163;
import com.sankuai.waimai.router.generated.service.ServiceInit_fe3fc90a38bf9c128216ff39846013ac;

/**
 * Fans out to the thirty imported ServiceInit classes; each import is used by exactly one call
 * below.
 */
public class ServiceLoaderInit {
    /**
     * Runs every generated service registration.
     */
    public static void init() {
        // Calls run in the listed order on the caller's thread. An exception from any init stops
        // every later one, so the later ones are never called.
        ServiceInit_3d50ffad1638643d868c63d29c1b2205.init();
        ServiceInit_fe3fc90a38bf9c128216ff39846013ac.init();
        ServiceInit_66e0b8c7fbf525348e08097bbc0c44d.init();
        ServiceInit_8f87fef5d89822c0a41e679a66d72b06.init();
        ServiceInit_c44757dee879de3bfa740c0aa62fa28f.init();
        ServiceInit_2be21862a9cb3e715fcf1cca3559cbfa.init();
        ServiceInit_3de5b8086d681ab39ea8af49509860ea.init();
        ServiceInit_79aae1117ed5bb6ce4ae5bfb03421bf8.init();
        ServiceInit_8c9555ac4f34b62983bbd23a4f63f6e8.init();
        ServiceInit_61dec09b8df7fdcf4d4536630042f80b.init();
        ServiceInit_65531bb5b122922f40b3bec4715af465.init();
        ServiceInit_86c8bcffc90b560d6a098006b7c854f7.init();
        ServiceInit_e627d8e1078cf2aa5752c4e469b127cb.init();
        ServiceInit_d548ace9427b4702cf214e7b5a6a758f.init();
        ServiceInit_f74515254eec869d96cd26a5586e4db9.init();
        ServiceInit_7000deedd58001a76d903d909b5d2b5f.init();
        ServiceInit_f9cbcb2ca35d6e45deca92ba82734163.init();
        ServiceInit_a659732472e7dac22d37bdbc6fef433e.init();
        ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc.init();
        ServiceInit_5902b77acd580ff2619767921ac7000f.init();
        ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df.init();
        ServiceInit_a79e61b554aaa9ecc86edde7af746e75.init();
        ServiceInit_d47caea2755a0656b125b5b518cc9c41.init();
        ServiceInit_19aa17b49de8dac3d877a75f951bc6c3.init();
        ServiceInit_deefa372bc907204fcfcefaf4bd86d05.init();
        ServiceInit_cb5d276b62682216dce65ab2a6d433e9.init();
        ServiceInit_30414eea4171671a3d6437bbc67597e3.init();
        ServiceInit_96ff09875cf956fc74ede8c9483fcb1.init();
        ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b.init();
        // Adding a ServiceInit class needs both an import and a call here, because the import
        // alone runs nothing.
        ServiceInit_627f69a12addcc8b50f765503cab1bd.init();
    }
}
