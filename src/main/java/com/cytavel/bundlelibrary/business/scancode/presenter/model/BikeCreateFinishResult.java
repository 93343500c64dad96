package com.cytavel.bundlelibrary.business.scancode.presenter.model;

/**
 * The create result of a bike order, with the bike's number.
 */
public class BikeCreateFinishResult extends CreateFinishResult {

    private final String bikeNo;

    private BikeCreateFinishResult(Builder builder) {
        super(builder.success, builder.businessType, builder.isFinish);
        this.bikeNo = builder.bikeNo;
    }

    public String getBikeNo() {
        return bikeNo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String bikeNo;
        private int businessType;
        private boolean isFinish;
        private boolean success;

        public Builder bikeNo(String bikeNo) {
            this.bikeNo = bikeNo;
            return this;
        }

        public Builder businessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder isFinish(boolean isFinish) {
            this.isFinish = isFinish;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public BikeCreateFinishResult build() {
            return new BikeCreateFinishResult(this);
        }
    }
}
