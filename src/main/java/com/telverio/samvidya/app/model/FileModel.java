/*
 * Mutable holder for one file entry: title, subtitle, date and PDF path strings, two icon ints, a
 * document type both as text and as an int code, and an attached FileDetailModal. There is only
 * the default constructor, so every field is null or zero until its setter runs.
 */
package com.telverio.samvidya.app.model;

public class FileModel {

    String filePdf;
    String  date;
    String subTitle;
    String fileTitle;

    int imagepdfIcon;
    int fileIcon;

    /**
     * docType and docTypeCode are set independently; setting one does not change the other.
     */
    String docType;
    int  iv_doctype;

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
    int docTypeCode;

    /**
     * Returns the stored reference, which is null until setDetailModal is called.
     */
    public FileDetailModal getDetailModal() {
        return detailModal;
    }

    public void setDetailModal(FileDetailModal detailModal) {
        this.detailModal = detailModal;
    }

    FileDetailModal detailModal;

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
