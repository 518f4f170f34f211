// Stand-in for PDFTron's FileInfo: not the real library; the type TabHostListener.onTabPaused names.
package com.pdftron.pdf.model;

public class FileInfo {
}
