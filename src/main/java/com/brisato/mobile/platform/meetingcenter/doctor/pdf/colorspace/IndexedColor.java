package com.brisato.mobile.platform.meetingcenter.doctor.pdf.colorspace;

import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFObject;

import java.io.IOException;

/**
 * This class implements an indexed color as defined in PDF.
 *
 */
public class IndexedColor extends PDFColorSpace {

    /**
     * Number of table entries, one more than the highest index.
     */
    int count;
    int model[];

    /**
     * Create an indexed color.
     *
     * @param pdlist     the base color model
     * @param count      the highest index in the lookup table
     * @param texture    the object whose stream holds the lookup table,
     * one byte per base color component
     */
    public IndexedColor(PDFColorSpace pdlist, int count, PDFObject texture) throws IOException {
        // The highest index is clamped to 0..255 before adding one. For example, 300 gives 256
        // entries and -5 gives 1.
        this.count = Math.max(0, Math.min(count, 255)) + 1;
        byte array[] = texture.getStream();

        int n = pdlist.getNumComponents();

        if (array.length / n < this.count)
        {
        }

        model = new int[this.count];

        float f[] = new float[n];
        int ix = 0;
        // Each entry takes n bytes, each scaled from 0..255 to 0..1. Past the end of the stream,
        // components are 1.0.
        for (int i = 0; i < this.count; i++) {
            for (int j = 0; j < f.length; j++)
                if (ix < array.length) {
                    int value = array[ix++] & 0xff;
                    f[j] = (float) value / 255f;
                } else
                    f[j] = 1.0f;
            model[i] = pdlist.toColor(f);
        }
    }

    /**
     * The given array is used as the table without copying.
     */
    public IndexedColor(int colors[]) throws IOException {
        this.count = colors.length;
        model = colors;
    }

    public int getCount() {
        return count;
    }

    public int[] getColorTable() {
        return model;
    }

    public int getNumComponents() {
        return 1;
    }

    public String getName() {
        return "I";
    }

    public int getType() {
        return 4;
    }

    public int toColor(float in[]) {
        // The component is scaled by 255 and truncated, so 0.5 gives index 127. Out-of-range
        // indexes pick the first or last entry.
        return model[clampIndex((int) (in[0] * 255f))];
    }

    public int toColor(int in[]) {
        return model[clampIndex(in[0])];
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, model.length - 1));
    }
}
