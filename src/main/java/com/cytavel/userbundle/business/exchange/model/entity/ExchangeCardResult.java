/*
 * Holds the outcome of a card exchange as read from JSON, and Jackson skips any property the class
 * does not declare. Callers test the outcome through exchangeSuccess and read the text, the type
 * and three URLs through getters. equals and hashCode walk the same six fields in the same order,
 * so results that compare equal always hash alike.
 */
package com.cytavel.userbundle.business.exchange.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeCardResult {
    /*
    * 1:兑换成功
    * */
    private int exchangeResult;
    private String exchangeResultText;
    private int exchangeType;

    private String exchangePicUrl;
    private String redirectUrl;
    private String targetUrl;

    /**
     * Accepts any ExchangeCardResult, subclasses included; a subclass that narrows this to its own
     * type stops a base instance from equalling it.
     */
    public boolean canEqual(Object o) {
        return o instanceof ExchangeCardResult;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExchangeCardResult)) {
            return false;
        }
        ExchangeCardResult result = (ExchangeCardResult) o;
        // Asks the other object whether it accepts this one, so a.equals(b) and b.equals(a) agree
        // when one side is a subclass with a stricter canEqual.
        if (!result.canEqual(this)) {
            return false;
        }
        if (getExchangeResult() != result.getExchangeResult()) {
            return false;
        }
        String exchangeResultText = getExchangeResultText();
        String otherExchangeResultText = result.getExchangeResultText();
        // Null-safe comparison: two nulls match, a null never matches a non-null, and otherwise
        // String.equals decides; the URL checks below follow the same rule.
        if (exchangeResultText == null ? otherExchangeResultText != null : !exchangeResultText.equals(otherExchangeResultText)) {
            return false;
        }
        if (getExchangeType() != result.getExchangeType()) {
            return false;
        }
        String exchangePicUrl = getExchangePicUrl();
        String otherExchangePicUrl = result.getExchangePicUrl();
        if (exchangePicUrl == null ? otherExchangePicUrl != null : !exchangePicUrl.equals(otherExchangePicUrl)) {
            return false;
        }
        String redirectUrl = getRedirectUrl();
        String otherRedirectUrl = result.getRedirectUrl();
        if (redirectUrl == null ? otherRedirectUrl != null : !redirectUrl.equals(otherRedirectUrl)) {
            return false;
        }
        String targetUrl = getTargetUrl();
        String otherTargetUrl = result.getTargetUrl();
        if (targetUrl == null ? otherTargetUrl != null : !targetUrl.equals(otherTargetUrl)) {
            return false;
        }
        return true;
    }

    public boolean exchangeSuccess() {
        // Only code 1 counts as success, so any other value fails, including the default 0 of a
        // field the JSON never set.
        return exchangeResult == 1;
    }

    public String getExchangePicUrl() {
        return exchangePicUrl;
    }

    public int getExchangeResult() {
        return exchangeResult;
    }

    public String getExchangeResultText() {
        return exchangeResultText;
    }

    public int getExchangeType() {
        return exchangeType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public int hashCode() {
        // Seeds the hash as 1 * 59 + exchangeResult, then for each later field multiplies by 59
        // and adds that field's hash, with 0 for a null string; products may overflow and wrap,
        // which hashing tolerates.
        int result = getExchangeResult() + 59;
        String exchangeResultText = getExchangeResultText();
        // Adds the text hash, then multiplies by 59 again before adding exchangeType, which keeps
        // the field order used in equals.
        result = (result * 59 + (exchangeResultText == null ? 0 : exchangeResultText.hashCode())) * 59 + getExchangeType();
        String exchangePicUrl = getExchangePicUrl();
        result = result * 59 + (exchangePicUrl == null ? 0 : exchangePicUrl.hashCode());
        String redirectUrl = getRedirectUrl();
        result = result * 59 + (redirectUrl == null ? 0 : redirectUrl.hashCode());
        String targetUrl = getTargetUrl();
        return result * 59 + (targetUrl != null ? targetUrl.hashCode() : 0);
    }

    public void setExchangePicUrl(String exchangePicUrl) {
        this.exchangePicUrl = exchangePicUrl;
    }

    public void setExchangeResult(int exchangeResult) {
        this.exchangeResult = exchangeResult;
    }

    public void setExchangeResultText(String exchangeResultText) {
        this.exchangeResultText = exchangeResultText;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public String toString() {
        // Reads through the getters, so unset string fields print as the word null.
        return "ExchangeCardResult(exchangeResult=" + getExchangeResult() + ", exchangeResultText="
                + getExchangeResultText() + ", exchangeType=" + getExchangeType() + ", exchangePicUrl="
                + getExchangePicUrl() + ", redirectUrl=" + getRedirectUrl() + ", targetUrl=" + getTargetUrl() + ")";
    }
}
