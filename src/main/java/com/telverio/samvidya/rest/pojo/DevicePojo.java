/*
 * Groups a device's identity and OS details with no logic. Each setter stores what it is given and
 * each getter returns it. The type is a CoreEnum.DEVICE_TYPE constant, and every other value,
 * versions included, is a String. All fields start null.
 */
package com.telverio.samvidya.rest.pojo;

import com.telverio.samvidya.app.util.CoreEnum;

import java.io.Serializable;

/**
 * The phone or tablet a user works from, as reported by Build.
 */
public class DevicePojo implements Serializable {

    /**
     * Set by hand so later added fields do not make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private CoreEnum.DEVICE_TYPE deviceType;
    /**
     * Spelled macId here, while AuthPojo and BasePojo use macid. Name-based mapping sees these as
     * different properties.
     */
    private String macId;
    private String manufacturer;
    private String brand;
    private String model;
    /**
     * Held as text, so comparing two values as strings puts "10" before "9". Parse them to numbers
     * before ordering.
     */
    private String apiVersion;
    private String osVersion;

    public CoreEnum.DEVICE_TYPE getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(CoreEnum.DEVICE_TYPE deviceType) {
        this.deviceType = deviceType;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
