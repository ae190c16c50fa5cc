package com.brisato.mobile.platform.meetingcenter.doctor.pdf.colorspace;

/**
 * Stand-in for the PDF renderer's colour space base class (part of a PDF renderer, not served by
 * any registry): just the members IndexedColor uses.
 */
public abstract class PDFColorSpace {

	/**
	 * Number of components of one colour in this space.
	 */
	public abstract int getNumComponents();

	/**
	 * ARGB colour for the given components, each 0..1.
	 */
	public abstract int toColor(float[] comps);
}
