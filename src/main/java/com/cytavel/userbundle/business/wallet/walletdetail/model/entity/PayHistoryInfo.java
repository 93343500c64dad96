/*
 * Carries one page of payment history, with the records in orderInfo and the server's total count
 * in orderCount. WalletDetailPresenter uses orderCount to decide when paging is finished and
 * appends orderInfo to its stored list, adopting the first page's list object as that store. Both
 * fields take part in equals and hashCode. orderInfo stays null when the JSON has no such
 * property.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryInfo {
    /**
     * Declared as ArrayList, which lets the presenter keep this very object as its running list
     * and call addAll on it.
     */
    private ArrayList<PayDetailInfo> orderInfo;
    private int orderCount;

    public PayHistoryInfo() {
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PayHistoryInfo)) return false;
        final PayHistoryInfo other = (PayHistoryInfo) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$orderInfo = this.getOrderInfo();
        final Object other$orderInfo = other.getOrderInfo();
        if (this$orderInfo == null ? other$orderInfo != null : !this$orderInfo.equals(other$orderInfo)) return false;
        if (this.getOrderCount() != other.getOrderCount()) return false;
        return true;
    }

    public boolean canEqual(final Object other) {
        return other instanceof PayHistoryInfo;
    }

    public int hashCode() {
        int result = 1;
        final Object $orderInfo = this.getOrderInfo();
        // A list's hash is built from each element's hash, so every PayDetailInfo's field values
        // feed into this result.
        result = result * 59 + ($orderInfo == null ? 0 : $orderInfo.hashCode());
        result = result * 59 + this.getOrderCount();
        return result;
    }

    public String toString() {
        return "PayHistoryInfo(orderInfo=" + this.getOrderInfo() + ", orderCount=" + this.getOrderCount() + ")";
    }

    public ArrayList<PayDetailInfo> getOrderInfo() {
        return orderInfo;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderInfo(ArrayList<PayDetailInfo> orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
