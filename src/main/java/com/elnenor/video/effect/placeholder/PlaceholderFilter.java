/*
 * Declares a GlFilterBase subclass whose protected constructor passes a null context and whose
 * release and draw hooks each throw when called. It also holds a nested value class,
 * ColorCurveTable, with four 256-entry int curves (red, green, blue, combined) and a 768-byte RGB
 * table. Instances are plain data: the fields are public, and copy gives a second table with the
 * same contents but its own arrays.
 */
package com.elnenor.video.effect.placeholder;

import com.elnenor.video.effect.gl.GlFilterBase;

public class PlaceholderFilter extends GlFilterBase {

    @Override
    public void release() {
        throw null;
    }

    @Override
    protected void onPrepareDraw() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onBindTexture(int textureId) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onLinkProgram(int programId) {
        throw new AbstractMethodError();
    }

    protected PlaceholderFilter() {
        super(null);
    }

    public static class ColorCurveTable {

        private static final int[] IDENTITY_MAP;

        static {
            IDENTITY_MAP = new int[256];
            for (int i = 0; i < IDENTITY_MAP.length; i++) {
                IDENTITY_MAP[i] = i;
            }
        }

        public int[] redCurve;
        public int[] greenCurve;
        public int[] blueCurve;
        public int[] rgbCurve;
        public byte[] rgbBytes;

        /**
         * The int curves start at zero; rgbBytes holds identity triples, so entry 10 sets bytes
         * 30, 31 and 32 to 10.
         */
        public ColorCurveTable() {
            redCurve = new int[256];
            greenCurve = new int[256];
            blueCurve = new int[256];
            rgbCurve = new int[256];
            rgbBytes = new byte[256 * 3];
            for (int i = 0; i < 256; i++) {
                rgbBytes[i * 3] = rgbBytes[i * 3 + 1] = rgbBytes[i * 3 + 2] = (byte) i;
            }
        }

        /**
         * The new table's default values are overwritten by copying each array, so the two tables
         * share no arrays.
         */
        public ColorCurveTable copy() {
            ColorCurveTable table = new ColorCurveTable();
            System.arraycopy(redCurve, 0, table.redCurve, 0, 256);
            System.arraycopy(greenCurve, 0, table.greenCurve, 0, 256);
            System.arraycopy(blueCurve, 0, table.blueCurve, 0, 256);
            System.arraycopy(rgbCurve, 0, table.rgbCurve, 0, 256);
            System.arraycopy(rgbBytes, 0, table.rgbBytes, 0, rgbBytes.length);
            return table;
        }
    }
}
