/*
 * Collects the sign-in fields as plain values with no logic. The password is stored exactly as
 * passed, so any encoding must already be applied before setPassword. All fields start null. It
 * does not extend BasePojo, so it keeps its own macid and deviceType. Its equals is Object's
 * identity check rather than an id comparison.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

import java.io.Serializable;

/**
 * Login data sent to the auth endpoints: the login id, the Base64 password and the device the
 * user signs in from.
 */
public class AuthPojo implements Serializable {

    /**
     * Set by hand so a field added later does not change the serialized version.
     */
    private static final long serialVersionUID = 1L;

    private String loginId;
    private String password;
    private String appCode;
    private String fcmtoken;
    private String macid;
    /**
     * A CoreEnum.DEVICE_TYPE constant or null. The enum keeps values limited to its constants.
     */
    private CoreEnum.DEVICE_TYPE deviceType;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getFcmtoken() {
        return fcmtoken;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public CoreEnum.DEVICE_TYPE getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(CoreEnum.DEVICE_TYPE deviceType) {
        this.deviceType = deviceType;
    }
}
