/*
 * Carries two version codes and an app link string through plain getters and setters, with no
 * checks or defaults, so every field starts null.
 */
package com.telverio.samvidya.rest.pojo;

public class Android {
    /**
     * Boxed Double, so unboxing an unset value throws NullPointerException.
     */
    private Double latestVersionCode;
    private Double forceUpdateVersionCode;
    private String appUrl;

    public Double getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(Double latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public Double getForceUpdateVersionCode() {
        return forceUpdateVersionCode;
    }

    public void setForceUpdateVersionCode(Double forceUpdateVersionCode) {
        this.forceUpdateVersionCode = forceUpdateVersionCode;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
