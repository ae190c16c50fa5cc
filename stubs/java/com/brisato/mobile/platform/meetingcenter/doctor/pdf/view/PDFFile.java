package com.brisato.mobile.platform.meetingcenter.doctor.pdf.view;

import com.brisato.mobile.platform.meetingcenter.doctor.pdf.pdfviewer.ByteBuffer;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF renderer's document (a renderer, not served by any registry). It reads
 * only the page count and the first /MediaBox from the PDF bytes; its pages render blank.
 */
public class PDFFile {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

	private int numPages;
	// A4 in points unless the file gives a /MediaBox
	private float pageWidth = 595f;
	private float pageHeight = 842f;

	public PDFFile(ByteBuffer buf) {
		String text;
		try {
			text = new String(buf.array(), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		Matcher page = PAGE.matcher(text);
		while (page.find()) {
			numPages++;
		}
		// Page objects inside compressed object streams cannot be seen; use the page tree's count.
		if (numPages == 0) {
			Matcher count = COUNT.matcher(text);
			while (count.find()) {
				numPages = Math.max(numPages, Integer.parseInt(count.group(1)));
			}
		}
		Matcher box = MEDIA_BOX.matcher(text);
		if (box.find()) {
			pageWidth = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
			pageHeight = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
		}
	}

	public int getNumPages() {
		return numPages;
	}

	/**
	 * Page pagenum, counted from 1.
	 */
	public PDFPage getPage(int pagenum, boolean wait) {
		// pagenum and wait are ignored here: every page gets the size from the first /MediaBox in
		// the file, while a real renderer sizes each page from its own dictionary.
		return new PDFPage(pageWidth, pageHeight);
	}
}
