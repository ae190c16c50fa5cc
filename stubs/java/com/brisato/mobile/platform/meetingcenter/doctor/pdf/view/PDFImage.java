package com.brisato.mobile.platform.meetingcenter.doctor.pdf.view;

/**
 * Stand-in for the PDF renderer's image settings (part of a PDF renderer, not served by any
 * registry). The blank pages of the stand-in draw no images, whatever the flag says.
 */
public class PDFImage {
	public static boolean sShowImages;
}
