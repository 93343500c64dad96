/*
 * Registers HomeUnpaidOrderDialogHandler with ServiceLoader as a HomeDialogInterceptor under the
 * short key "unpaid", with the final flag false.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogInterceptor;
import com.cytavel.unpaid.HomeUnpaidOrderDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UnpaidRegistry {
    public static void register() {
        ServiceLoader.put(HomeDialogInterceptor.class, "unpaid", HomeUnpaidOrderDialogHandler.class, false);
    }
}
