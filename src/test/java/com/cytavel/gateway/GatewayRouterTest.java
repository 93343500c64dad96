package com.cytavel.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.location.LocationEnvironment;
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment;
import com.cytavel.gateway.enviroment.trading.TradingEnvironment;

import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Handlers register themselves for their environment tier; GatewayRouter finds them by biz type. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRouterTest {

    private static final BizTypeEnum[] BUSINESSES = {BizTypeEnum.MARKETING, BizTypeEnum.TRADE, BizTypeEnum.HITCH,
            BizTypeEnum.TAXI, BizTypeEnum.GALILEO, BizTypeEnum.LIFE, BizTypeEnum.HICTHREGISTERGW, BizTypeEnum.LOCATION};

    @After
    public void tearDown() {
        GatewayRouter.getInstance().setBaseUrl(null);
    }

    private static String url(BizTypeEnum type) {
        return GatewayRouter.getInstance().getHandler(type.getBizType()).getUrl();
    }

    /** The start registers every business gateway, each with a url requests can be sent to. */
    @Test
    public void startRegistersEveryBusinessWithASendableUrl() {
        for (BizTypeEnum type : BUSINESSES) {
            assertNotNull(type.name(), HttpUrl.parse(String.valueOf(url(type))));
        }
        assertEquals("https://marketingapi.mobility.example", url(BizTypeEnum.MARKETING));
        assertEquals("https://taxiapi.mobility.example/api", url(BizTypeEnum.HITCH));
    }

    /** The router's base url takes every business to one server, each keeping its own path. */
    @Test
    public void baseUrlReplacesTheHostAndKeepsThePath() {
        GatewayRouter.getInstance().setBaseUrl("http://127.0.0.1:8080/");

        assertEquals("http://127.0.0.1:8080/", url(BizTypeEnum.TRADE));
        assertEquals("http://127.0.0.1:8080/api", url(BizTypeEnum.LOCATION));
    }

    @Test
    public void handlersResolveTheirTierAndUnknownTypesHaveNoUrl() {
        new TradingEnvironment("pre");
        new LocationEnvironment("devTest");
        new TaxiEnvironment("vuat");

        assertEquals("https://pre-trade.example", url(BizTypeEnum.TRADE));
        assertEquals(8000, GatewayRouter.getInstance().getHandler(BizTypeEnum.TRADE.getBizType()).getTcpPort());
        assertEquals("https://fat-location-based-services.mobility.example/api", url(BizTypeEnum.LOCATION));
        assertEquals("https://uat-taxiapi.example/api", url(BizTypeEnum.TAXI));
        assertNull(GatewayRouter.getInstance().getHandler("nothing").getUrl());
    }
}
