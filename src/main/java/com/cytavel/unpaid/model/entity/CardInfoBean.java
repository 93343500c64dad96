/*
 * Holds card data attached to a coupon (CouponDetailBean keeps one): a shelf guid, usage text, and
 * two lists of nested beans. The lists hold marketing words as type/value pairs and pending items
 * as code/name/type triples. Accessors store and return values as given, with no checks or copies,
 * so both lists stay null until set. Both nested classes are Serializable, so the whole tree can
 * be serialized with the outer bean.
 */
package com.cytavel.unpaid.model.entity;

import java.io.Serializable;
import java.util.List;

public class CardInfoBean implements Serializable {

    private String shelfGuid;
    private String useContent;
    /**
     * Callers receive and can change this same list object.
     */
    private List<MarketingWordsBean> marketingWords;
    private List<PendingInfosBean> pendingInfos;

    public String getShelfGuid() {
        return shelfGuid;
    }

    public void setShelfGuid(String shelfGuid) {
        this.shelfGuid = shelfGuid;
    }

    public String getUseContent() {
        return useContent;
    }

    public void setUseContent(String useContent) {
        this.useContent = useContent;
    }

    public List<MarketingWordsBean> getMarketingWords() {
        return marketingWords;
    }

    public void setMarketingWords(List<MarketingWordsBean> marketingWords) {
        this.marketingWords = marketingWords;
    }

    public List<PendingInfosBean> getPendingInfos() {
        return pendingInfos;
    }

    public void setPendingInfos(List<PendingInfosBean> pendingInfos) {
        this.pendingInfos = pendingInfos;
    }

    /**
     * Static, so it serializes without an outer instance.
     */
    public static class MarketingWordsBean  implements Serializable{

        private String wordsType;
        private String wordsValue;

        public String getWordsType() {
            return wordsType;
        }

        public void setWordsType(String wordsType) {
            this.wordsType = wordsType;
        }

        public String getWordsValue() {
            return wordsValue;
        }

        public void setWordsValue(String wordsValue) {
            this.wordsValue = wordsValue;
        }
    }

    /**
     * Static and Serializable for the same reason as MarketingWordsBean.
     */
    public static class PendingInfosBean  implements Serializable{

        private String pendingCode;
        private String pendingName;
        private String pendingType;

        public String getPendingCode() {
            return pendingCode;
        }

        public void setPendingCode(String pendingCode) {
            this.pendingCode = pendingCode;
        }

        public String getPendingName() {
            return pendingName;
        }

        public void setPendingName(String pendingName) {
            this.pendingName = pendingName;
        }

        public String getPendingType() {
            return pendingType;
        }

        public void setPendingType(String pendingType) {
            this.pendingType = pendingType;
        }
    }
}
