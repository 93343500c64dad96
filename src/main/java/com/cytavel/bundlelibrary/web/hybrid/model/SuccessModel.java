/*
 * Holds the success-page settings that a web page sends as JSON;
 * HybridBusinessService.showAppSuccessPage parses them with JsonUtils2 and re-packs them into a
 * JSONObject. Lombok @Data generates the getters and setters it calls, and boolean fields are read
 * through isX methods.
 */
package com.cytavel.bundlelibrary.web.hybrid.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SuccessModel implements Serializable {
    private String title;

    private String message;

    private String messageColor;

    private boolean showZmmyLogo;

    private int type;

    private String buttonText;

    private RideCardInfoBean rideCardInfo;

    private HelloBBean helloB;

    private List<RideCardRightsBean> rideCardRights;

    private boolean elemeShowDraw;

    @Data
    public static class RideCardInfoBean implements Serializable {
        private String rideCardTitle;
        private String rideCardMsg;
        private int type;
    }

    @Data
    public static class HelloBBean implements Serializable {
        /**
         * When helloB is present, its price and days replace the service's defaults of 30 and 0,
         * so a bean with days 0 leads straight to the plain success page.
         */
        private int price;
        private int days;
    }

    @Data
    public static class RideCardRightsBean implements Serializable {
        private String rightIcon;
        private String rightText;
    }

}
