// Stand-in for PDFTron's PDFNetException: not the real library; the checked exception its PDF calls declare.
package com.pdftron.common;

public class PDFNetException extends Exception {
}
