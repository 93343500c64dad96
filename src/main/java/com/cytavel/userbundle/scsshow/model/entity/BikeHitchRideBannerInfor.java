/*
 * Holds the banner data deserialized from JSON, an int display flag plus a link URL and an image
 * URL, and ignores any extra properties. Value equality and hash cover all three fields and treat
 * null strings as equal to each other.
 */
package com.cytavel.userbundle.scsshow.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BikeHitchRideBannerInfor implements Serializable {
    /**
     * BLANK and DISPLAY are the two named values for isDisplay. The setter accepts any int, so
     * other values can still arrive from JSON.
     */
    public static final int BLANK = 0;
    public static final int DISPLAY = 1;
    private int isDisplay;
    private String url;
    private String imageUrl;

    /**
     * The no-argument constructor lets Jackson create the object before filling it through the
     * setters.
     */
    public BikeHitchRideBannerInfor() {
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BikeHitchRideBannerInfor)) {
            return false;
        }
        BikeHitchRideBannerInfor other = (BikeHitchRideBannerInfor) o;
        // canEqual is checked on the other object, so a subclass that overrides it refuses
        // equality in both directions and equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getIsDisplay() != other.getIsDisplay()) {
            return false;
        }
        String this$url = getUrl();
        String other$url = other.getUrl();
        // A null url matches only another null url; otherwise String.equals decides.
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) {
            return false;
        }
        String this$imageUrl = getImageUrl();
        String other$imageUrl = other.getImageUrl();
        if (this$imageUrl == null ? other$imageUrl != null : !this$imageUrl.equals(other$imageUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Example: isDisplay 1 with both URLs null gives 1*59+1 = 60, then 60*59 = 3540, then
        // 3540*59 = 208860.
        result = result * PRIME + getIsDisplay();
        String $url = getUrl();
        result = result * PRIME + ($url == null ? 0 : $url.hashCode());
        String $imageUrl = getImageUrl();
        result = result * PRIME + ($imageUrl == null ? 0 : $imageUrl.hashCode());
        return result;
    }

    public boolean canEqual(Object other) {
        return other instanceof BikeHitchRideBannerInfor;
    }

    @Override
    public String toString() {
        return "BikeHitchRideBannerInfor(isDisplay=" + getIsDisplay() + ", url=" + getUrl() + ", imageUrl=" + getImageUrl() + ")";
    }
}
