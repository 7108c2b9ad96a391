/*
 * Serializable data holder for one advertisement: placement, type, image location, how it opens,
 * two content strings and userTax, each kept as an unvalidated String with a matching getter and
 * setter.
 */
package com.vallatix.elt.bean;

import java.io.Serializable;

public class AdsBean implements Serializable {

    /**
     * 广告位置
     * */
    private String adSite;

    /**
     * 广告类型
     * */
    private String adType;

    /**
     * 广告图片地址
     * */
    private String adImg;

    /**
     * 广告跳转方式
     * */
    private String adOpenWay;

    /**
     * Held separately from content below; nothing in this class links or converts between the two.
     */
    private String adContent;

    /**
     * Stored and returned unchanged; nothing in this class reads or formats it.
     */
    private String userTax;

    /**
     * 广告内容
     * */
    private String content;

    public String getAdSite() {
        return adSite;
    }

    public void setAdSite(String adSite) {
        this.adSite = adSite;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUserTax() {
        return userTax;
    }

    public void setUserTax(String userTax) {
        this.userTax = userTax;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getAdOpenWay() {
        return adOpenWay;
    }

    public void setAdOpenWay(String adOpenWay) {
        this.adOpenWay = adOpenWay;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
