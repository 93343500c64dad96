package com.cytavel.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.location.LocationEnvironment;
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment;
import com.cytavel.gateway.enviroment.trading.TradingEnvironment;

import org.junit.Test;

/** Handlers register themselves for their environment tier; GatewayRouter finds them by biz type. */
public class GatewayRouterTest {

    @Test
    public void handlersResolveTheirTierAndUnknownTypesHaveNoUrl() {
        new TradingEnvironment("pre");
        new LocationEnvironment("devTest");
        new TaxiEnvironment("vuat");

        assertEquals("pre-trade.example", GatewayRouter.getInstance().getHandler(BizTypeEnum.TRADE.getBizType()).getUrl());
        assertEquals(8000, GatewayRouter.getInstance().getHandler(BizTypeEnum.TRADE.getBizType()).getTcpPort());
        assertEquals("https://fat-location-based-services.mobility.example/api",
                GatewayRouter.getInstance().getHandler(BizTypeEnum.LOCATION.getBizType()).getUrl());
        assertEquals("https://uat-taxiapi.example/api",
                GatewayRouter.getInstance().getHandler(BizTypeEnum.TAXI.getBizType()).getUrl());
        assertNull(GatewayRouter.getInstance().getHandler("nothing").getUrl());
    }
}
