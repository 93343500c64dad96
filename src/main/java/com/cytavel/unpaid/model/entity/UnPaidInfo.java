/*
 * Carries one user's unpaid-order data: the order list, the total amount, an optional prompt
 * message and display settings. UnpaidPromptDialog reads it to build its prompt and passes the
 * same object to UnpaidOrderActivity. It is Serializable, so PromptMessage and UnpaidOrder must
 * also be serializable for it to serialize.
 */
package com.cytavel.unpaid.model.entity;

import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum;

import java.io.Serializable;
import java.util.List;

public class UnPaidInfo implements Serializable {
    public String userGuid;
    /**
     * Defaults to NORMAL, but setDisplayMode(null) clears that default.
     */
    private DisplayModeEnum displayMode = DisplayModeEnum.NORMAL;
    /**
     * When null, UnpaidPromptDialog falls back to its resource title and an empty body.
     */
    private PromptMessage promptMessage;
    /**
     * The total is stored as a string, without parsing.
     */
    public String totalAmount;
    /**
     * Stored as an int rather than a boolean.
     */
    public int hasFreeOrder;
    private String lifeCollection;
    private String frontPageId;
    /**
     * Public and possibly null; the setter stores the list as given.
     */
    public List<UnpaidOrder> orders;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public DisplayModeEnum getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayModeEnum displayMode) {
        this.displayMode = displayMode;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public PromptMessage getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(PromptMessage promptMessage) {
        this.promptMessage = promptMessage;
    }

    public int getHasFreeOrder() {
        return hasFreeOrder;
    }

    public void setHasFreeOrder(int hasFreeOrder) {
        this.hasFreeOrder = hasFreeOrder;
    }

    public List<UnpaidOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<UnpaidOrder> orders) {
        this.orders = orders;
    }

    public String getLifeCollection() {
        return lifeCollection;
    }

    public void setLifeCollection(String lifeCollection) {
        this.lifeCollection = lifeCollection;
    }

    public String getFrontPageId() {
        return frontPageId;
    }

    public void setFrontPageId(String frontPageId) {
        this.frontPageId = frontPageId;
    }
}
