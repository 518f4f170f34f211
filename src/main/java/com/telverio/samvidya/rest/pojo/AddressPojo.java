/*
 * Carries one address as separate string parts plus two string lists, with no formatting,
 * validation or defaults. Every field is null until set. The list getters return the same List
 * instance the setter received. A caller that edits a returned list changes this object too, and a
 * null list stays null rather than becoming empty.
 */
package com.telverio.samvidya.rest.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A postal address. On the contact page it also names the office (title) and carries its photo,
 * phone numbers and e-mail addresses.
 */
public class AddressPojo implements Serializable {

    /**
     * Set by hand so Java serialization keeps accepting older streams while fields are only added.
     * Fields missing from such a stream come back null.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String blockNo;
    private String buildingName;
    private String streetName;
    private String areaName;
    private String city;
    private String state;
    /**
     * Kept as a String, so codes with leading zeros or letters survive unchanged.
     */
    private String zipcode;
    private String country;
    private String photo;
    /**
     * May be null or empty, and these are different states here. Readers must check for null
     * before iterating.
     */
    private List<String> phoneNumberList;
    private List<String> emailList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(String blockNo) {
        this.blockNo = blockNo;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public List<String> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<String> emailList) {
        this.emailList = emailList;
    }
}
