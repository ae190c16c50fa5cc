package com.brisato.mobile.platform.meetingcenter.doctor.pdf.pdfviewer;

/**
 * Stand-in for the PDF renderer's byte buffer (part of a PDF renderer, not served by any
 * registry): it only holds the bytes of the PDF file.
 */
public class ByteBuffer {
	private final byte[] bytes;

	public ByteBuffer(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] array() {
		return bytes;
	}
}
