package com.sankuai.waimai.router.generated;

import static org.junit.Assert.assertTrue;

import com.cytavel.digital.DigitalInitializer;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.BusinessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderInitTest {

    @Test
    public void generatedRegistrationsAreFoundThroughTheRouter() {
        boolean found = false;
        for (BusinessService service : Router.getServices(BusinessService.class)) {
            found |= service instanceof DigitalInitializer;
        }
        assertTrue(found);
    }
}
