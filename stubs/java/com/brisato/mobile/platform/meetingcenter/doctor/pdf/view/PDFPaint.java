package com.brisato.mobile.platform.meetingcenter.doctor.pdf.view;

/**
 * Stand-in for the PDF renderer's paint settings (part of a PDF renderer, not served by any
 * registry). The blank pages of the stand-in draw nothing, whatever the flag says.
 */
public class PDFPaint {
	public static boolean s_doAntiAlias;
}
