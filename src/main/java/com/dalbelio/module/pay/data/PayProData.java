package com.dalbelio.module.pay.data;

/**
 * Pay config from the server (the pre-order actions for WX and ALI) plus what one payment sets on
 * it: pay type (1 WX, 2 ALI), price and the params json.
 */
public class PayProData {
    private int payType;
    private String price;
    private String param;
    private String wxAction;
    private String aliAction;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getWxAction() {
        return wxAction;
    }

    public String getAliAction() {
        return aliAction;
    }

    @Override
    public String toString() {
        return "PayProData{payType=" + payType + ", price=" + price + ", wxAction=" + wxAction
                + ", aliAction=" + aliAction + "}";
    }
}
