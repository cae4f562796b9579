/*
 * Holds an ad record read from JSON, mapping the snake_case keys to fields through JSONField
 * annotations. Every value is stored as a string, and only the show time is converted, to an int.
 */
package com.elvano.face.base.model;

import com.elvano.android.framework.json.annotation.JSONField;

public class AdResponse extends BaseResponse {

    @JSONField(name = "ad_id")
    private String adId;
    @JSONField(name = "ad_link")
    private String adLink;
    @JSONField(name = "ad_type")
    private String adType;
    @JSONField(name = "ad_url")
    private String adUrl;
    @JSONField(name = "show_time")
    private String showTime;

    public String getAdId() {
        return adId;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    /**
     * Parses the stored text on every call, so "12" yields 12. Text outside the int range, such as
     * "3000000000", also throws and falls back to 5.
     */
    public int getShowTime() {
        try {
            return Integer.valueOf(showTime);
        } catch (Exception e) {
            // missing or non-numeric value: use the default below
        }
        return 5;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }


}
