package com.cytavel.unpaid.model.entity;

import java.io.Serializable;

/**
 * Describes one coupon: its name, product id, prices, type, content and notice URL, plus a nested
 * CardInfoBean and CouponActualPriceBean. Most string fields are public, so code can read or write
 * them directly and skip the setters; only category, cardInfo and actualPrice go through
 * accessors. isSelect carries a selection flag that is read through both getSelect() and
 * isSelect().
 */
public class CouponDetailBean implements Serializable{

    public String name;
    public String productId;
    /**
     * The prices are strings, stored without parsing.
     */
    public String purchasePrice;
    public String originPrice;
    private String category;
    public String type;
    public String content;
    public String noticeUrl;

    /**
     * These three fields share a single declaration and are public like the fields above.
     */
    public String useCouponDesc, tagName, businessType;
    private CardInfoBean cardInfo;
    private CouponActualPriceBean actualPrice;

    /**
     * Defaults to false, so a new coupon starts unselected.
     */
    public boolean isSelect;


    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }


    /**
     * Returns the same flag as isSelect().
     */
    public boolean getSelect() {
        return isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }


    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Same value as getSelect().
     */
    public boolean isSelect() {
        return isSelect;
    }


    public String getTagName() {
        return tagName;
    }

    public String getBusinessType() {
        return businessType;
    }

    /**
     * Null until setCardInfo is called.
     */
    public CardInfoBean getCardInfo() {
        return cardInfo;
    }

    /**
     * Null until setActualPrice is called.
     */
    public CouponActualPriceBean getActualPrice() {
        return actualPrice;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCardInfo(CardInfoBean cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setActualPrice(CouponActualPriceBean actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getUseCouponDesc() {
        return useCouponDesc;
    }

    public void setUseCouponDesc(String useCouponDesc) {
        this.useCouponDesc = useCouponDesc;
    }
}
