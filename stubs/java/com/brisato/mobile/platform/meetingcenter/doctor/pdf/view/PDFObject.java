package com.brisato.mobile.platform.meetingcenter.doctor.pdf.view;

import java.io.IOException;

/**
 * Stand-in for the PDF renderer's object (part of a PDF renderer, not served by any registry):
 * the stand-in parses no objects, so the stream is always empty.
 */
public class PDFObject {
	private byte[] stream = new byte[0];

	public byte[] getStream() throws IOException {
		return stream;
	}
}
