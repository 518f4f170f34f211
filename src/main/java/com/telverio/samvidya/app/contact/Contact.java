/*
 * Holds one contact as built by ContactsPickerActivity: a display name, one phone number stripped
 * of spaces, dashes and brackets, and one e-mail, where either of the last two may be null. Being
 * Serializable, a list of them is returned to the caller as JSON.
 */
package com.telverio.samvidya.app.contact;

import java.io.Serializable;

/**
 * A contact picked from the phone's address book.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contactName;
    private String contactNumber;
    private String contactEmail;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
}
