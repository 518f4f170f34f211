/*
 * Serializable row holder whose constructors cover several uses: an invite role, a PDF entry with
 * two int fields, a name, mark, status and comment record, or a Uri. The Uri is kept both as a
 * transient object and as its string form so that its value survives serialization.
 */
package com.telverio.samvidya.app.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class Dummymodel implements Serializable{

    String name;
    String mark;
    String status;
    String comment;
    String filePdf;
    int imagepdfIcon;
    /**
     * Uri is not serialized; uriText carries its value instead and getUri rebuilds it.
     */
    transient Uri uri;
    private String uriText;
    int  iv_doctype;
    File destination;
    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }

    String roleInvite;

    public Dummymodel(String roleInvite){
        this.roleInvite=roleInvite;
    }


    public Dummymodel(int imagepdfIcon,String filePdf , int  iv_doctype){
        this.filePdf = filePdf;
        this.imagepdfIcon= imagepdfIcon;
        this.iv_doctype = iv_doctype;
    }

    public Dummymodel(String name , String mark , String status , String comment){
        this.name = name;
        this.mark = mark;
        this.status = status;
        this.comment = comment;
    }

    public int getImagepdfIcon() {
        return imagepdfIcon;
    }



    public Dummymodel(Uri uri) {
        this.uri = uri;
        this.uriText = uri == null ? null : uri.toString();
    }

    /**
     * After deserialization uri is null while uriText still holds the string, so the first call
     * parses it back and caches it; if both are null, null is returned.
     */
    public Uri getUri() {
        if (uri == null && uriText != null) {
            uri = Uri.parse(uriText);
        }
        return uri;
    }

    /**
     * Keeps uri and uriText in step, and passing null clears both; assigning the uri field
     * directly would leave uriText holding the old value.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        this.uriText = uri == null ? null : uri.toString();
    }

    public void setImagepdfIcon(int imagepdfIcon) {
        this.imagepdfIcon = imagepdfIcon;
    }

    public  Dummymodel(){

    }

    public int getIv_doctype() {
        return iv_doctype;
    }

    public void setIv_doctype(int iv_doctype) {
        this.iv_doctype = iv_doctype;
    }

    public String getFilePdf() {
        return filePdf;
    }

    public void setFilePdf(String filePdf) {
        this.filePdf = filePdf;
    }

    public String getRoleInvite() {
        return roleInvite;
    }

    public void setRoleInvite(String roleInvite) {
        this.roleInvite = roleInvite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
