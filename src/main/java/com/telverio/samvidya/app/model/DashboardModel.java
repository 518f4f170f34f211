/*
 * Holds title, subtitle, date and document-type strings, several int values, and nested Dummymodel
 * and FileDetailModal objects as a plain mutable bean. Dummymodel and FileDetailModal need no
 * import because they are in this same package.
 */
package com.telverio.samvidya.app.model;

public class DashboardModel {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without the setters.
     */
    String fileTitle;
    String subTitle;
    /**
     * The int fields default to 0 and the other fields to null until set, so a stored 0 cannot be
     * told apart from a value never assigned.
     */
    int fileIcon;
    String docType;
    String date;
    int docTypeCode;

    String filePdf;
    int imagepdfIcon;
    int iv_doctype;
    /**
     * Nested objects are kept by reference, so changes made through getDummymodel or
     * getDetailModal alter what this object holds.
     */
    Dummymodel dummymodel;
    FileDetailModal detailModal;
    int backimage;

    public int getBackimage() {
        return backimage;
    }

    public void setBackimage(int backimage) {
        this.backimage = backimage;
    }

    public String getFilePdf() {
        return filePdf;
    }

    public void setFilePdf(String filePdf) {
        this.filePdf = filePdf;
    }

    public int getImagepdfIcon() {
        return imagepdfIcon;
    }

    public void setImagepdfIcon(int imagepdfIcon) {
        this.imagepdfIcon = imagepdfIcon;
    }

    public int getIv_doctype() {
        return iv_doctype;
    }

    public void setIv_doctype(int iv_doctype) {
        this.iv_doctype = iv_doctype;
    }

    public Dummymodel getDummymodel() {
        return dummymodel;
    }

    public void setDummymodel(Dummymodel dummymodel) {
        this.dummymodel = dummymodel;
    }

    public FileDetailModal getDetailModal() {
        return detailModal;
    }

    public void setDetailModal(FileDetailModal detailModal) {
        this.detailModal = detailModal;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(int fileIcon) {
        this.fileIcon = fileIcon;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public int getDocTypeCode() {
        return docTypeCode;
    }

    public void setDocTypeCode(int docTypeCode) {
        this.docTypeCode = docTypeCode;
    }


}
