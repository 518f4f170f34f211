/*
 * Holds a title, a long and a short description, string fields named for a logo, feature graphic,
 * promo video, splash screen and six numbered screenshots, and a publish flag, all behind plain
 * accessors with no checks. It extends BasePojo, so it also carries that base's fields.
 */
package com.telverio.samvidya.app.marketing.pojo;

import com.telverio.samvidya.rest.pojo.BasePojo;

public class LogoInfoPojo extends BasePojo {
    private String title;
    private String desc;
    private String logo;
    private String featureGraphics;
    private String promoVideo;
    private String splashScreen;
    /**
     * A boxed Boolean that is null until set. Its accessors are getIsPublished and setIsPublished,
     * so bean-style introspection sees a property named isPublished.
     */
    private Boolean isPublished;
    private String shortDesc;
    /**
     * The six screenshots are separate fields rather than a list, so supporting a seventh means
     * adding another field and accessor pair.
     */
    private String screenShot1;
    private String screenShot2;
    private String screenShot3;
    private String screenShot4;
    private String screenShot5;
    private String screenShot6;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFeatureGraphics() {
        return featureGraphics;
    }

    public void setFeatureGraphics(String featureGraphics) {
        this.featureGraphics = featureGraphics;
    }

    public String getPromoVideo() {
        return promoVideo;
    }

    public void setPromoVideo(String promoVideo) {
        this.promoVideo = promoVideo;
    }

    public Boolean getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(Boolean isPublished) {
        this.isPublished = isPublished;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getScreenShot1() {
        return screenShot1;
    }

    public void setScreenShot1(String screenShot1) {
        this.screenShot1 = screenShot1;
    }

    public String getScreenShot2() {
        return screenShot2;
    }

    public void setScreenShot2(String screenShot2) {
        this.screenShot2 = screenShot2;
    }

    public String getScreenShot3() {
        return screenShot3;
    }

    public void setScreenShot3(String screenShot3) {
        this.screenShot3 = screenShot3;
    }

    public String getScreenShot4() {
        return screenShot4;
    }

    public void setScreenShot4(String screenShot4) {
        this.screenShot4 = screenShot4;
    }

    public String getScreenShot5() {
        return screenShot5;
    }

    public void setScreenShot5(String screenShot5) {
        this.screenShot5 = screenShot5;
    }

    public String getScreenShot6() {
        return screenShot6;
    }

    public void setScreenShot6(String screenShot6) {
        this.screenShot6 = screenShot6;
    }

    public String getSplashScreen() {
        return splashScreen;
    }

    public void setSplashScreen(String splashScreen) {
        this.splashScreen = splashScreen;
    }
}
