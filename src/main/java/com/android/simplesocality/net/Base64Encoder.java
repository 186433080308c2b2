/*
 * Encodes bytes as standard Base64, using the A–Z, a–z, 0–9, + and / alphabet with = padding. The
 * static block fills the encode table by index. It also fills a 128-entry decode table that maps
 * each alphabet character back to its value and marks every other character 0xFF.
 */
package com.android.simplesocality.net;

public final class Base64Encoder
{
    private static final char[] ENCODE_TABLE =
            new char[64];
    private static final byte[] DECODE_TABLE =
            new byte[128];

    static
    {
        // make decode table
        for (int i = 0; i < 128; i++)
            DECODE_TABLE[i] = (byte) 0xFF;

        for (int i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] =
                (byte) (i - 'A' + 0);
        for (int i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] =
                (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] =
                (byte) (i - '0' + 52);

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;


        // make encode table
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);

        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Base64编码
     * @param input 待编码的字节
     * @return 编码结果，input为null时返回null
     */
    public static String encode(byte[] input)
    {
        if (input == null)
            return null;

        // The output has four characters for each started 3-byte group. For example, 4 bytes give
        // bitSize 32, divide 1, remainder 8 and size 2, so 8 characters.
        int bitSize = input.length * 8;
        if (bitSize == 0)
        {
            return "";
        }

        int remainder = bitSize % 24;
        int divide = bitSize / 24;
        int size = remainder != 0 ? divide + 1 : divide;

        char[] buf = new char[size * 4];
        int inputPos = 0;
        int outputPos = 0;

        byte b1, b2, b3, b, c, d1, d2, d3;

        for (int i = 0; i < divide; i++)
        {
            b1 = input[inputPos++];
            b2 = input[inputPos++];
            b3 = input[inputPos++];

            b = (byte) (b2 & 0x0f);
            c = (byte) (b1 & 0x03);
            // Shifting a negative byte brings its sign bits along, and the XOR clears them so d1
            // stays in 0–63. For example, (byte)0xFF >> 2 is -1, and -1 ^ 0xc0 cast to byte is 63.
            // d2 and d3 do the same for their 4 and 2 remaining bits.
            d1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2
                    : ((b1) >> 2) ^ 0xc0);
            d2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4
                    : ((b2) >> 4) ^ 0xf0);
            d3 = (byte) ((b3 & 0x80) == 0 ? b3 >> 6
                    : ((b3) >> 6) ^ 0xfc);


            buf[outputPos++] = ENCODE_TABLE[d1];
            // The second character joins the low 2 bits of b1 with the high 4 of b2. The third
            // joins the low 4 of b2 with the high 2 of b3, and the fourth is the low 6 bits of b3.
            buf[outputPos++] = ENCODE_TABLE[(c << 4) | d2];
            buf[outputPos++] = ENCODE_TABLE[(b << 2) | d3];
            buf[outputPos++] = ENCODE_TABLE[b3 & 0x3f];
        }

        switch (remainder)
        {
            case 0:
                break;

            // With one byte left, its 8 bits fill two characters, followed by two = pads. For
            // example, "M" (77) gives indexes 19 and 16, so "TQ==".
            case 8:
                b1 = input[inputPos++];
                b = (byte) (b1 & 0x03);
                d1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2
                        : ((b1) >> 2) ^ 0xc0);

                buf[outputPos++] = ENCODE_TABLE[d1];
                buf[outputPos++] = ENCODE_TABLE[b << 4];
                buf[outputPos++] = '=';
                buf[outputPos++] = '=';
                break;

            // With two bytes left, their 16 bits fill three characters, the last padded with two
            // zero bits, followed by one =.
            case 16:
                b1 = input[inputPos++];
                b2 = input[inputPos++];
                c = (byte) (b1 & 0x03);

                d1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 2
                        : ((b1) >> 2) ^ 0xc0);
                d2 = (byte) ((b2 & 0x80) == 0 ? b2 >> 4
                        : ((b2) >> 4) ^ 0xf0);

                b = (byte) (b2 & 0x0f);

                buf[outputPos++] = ENCODE_TABLE[d1];
                buf[outputPos++] = ENCODE_TABLE[(c << 4) | d2];
                buf[outputPos++] = ENCODE_TABLE[b << 2];
                buf[outputPos++] = '=';
                break;

            // bitSize is a multiple of 8, so remainder can only be 0, 8 or 16, and this branch
            // does nothing.
            default:
                break;
        }
        return new String(buf);
    }
}
