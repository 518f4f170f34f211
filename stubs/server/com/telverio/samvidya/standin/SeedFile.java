package com.telverio.samvidya.standin;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;

/**
 * Part of the backend stand-in: a file that the seed names without its bytes (an item of a
 * product, a published file), under the id the app asks for it by. A PDF is made with iText when
 * it is asked for, with its title on the first of its pages; a video is only the link it streams
 * from.
 */
public class SeedFile {

    private String _id;
    private int pages;
    private String link;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The file as a PDF of its pages, or null when it is not one (a video). */
    public byte[] pdf(String title) throws DocumentException {
        if (pages < 1) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph(i == 1 ? title : title + ", page " + i));
            document.newPage();
        }
        document.close();
        return out.toByteArray();
    }
}
