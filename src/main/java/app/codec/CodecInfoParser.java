/*
 * Reads a codec-capability XML list as a SAX handler and keeps the H.264 ("video/avc") encoder and
 * decoder entries it finds, with their Limit attributes stored as raw strings. loadSystemCodecs
 * runs a shell command that prints the system list and hands its output to parse, which drives
 * startElement and endElement on this same object. Those callbacks share the section field:
 * entering Encoders or Decoders arms it, a matching MediaCodec moves it into a capture state, and
 * Limit elements are copied only while in that state. Results sit in the encoders and decoders
 * fields and are not reset between parses, so parse must run before getEncoders returns anything.
 */
package app.codec;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CodecInfoParser extends DefaultHandler {

    /**
     * Zero is the starting state and the state after a captured MediaCodec closes; in it no
     * MediaCodec or Limit is captured.
     */
    private int section; // 1-encoders 2-decoders 11-encoder 21-decoder
    private EncoderInfo encoders;
    private DecoderInfo decoders;

    /**
     * Null until a parse has matched an encoder; the decoder result has no getter and shows only
     * through toString.
     */
    public EncoderInfo getEncoders() {
        return encoders;
    }

    public void loadSystemCodecs() throws IOException {
        // The command's standard output is read as the XML; exec throws IOException if the process
        // cannot start, and that propagates to the caller.
        Process process = Runtime.getRuntime().exec("cat /system/etc/media_codecs_google_video.xml");
        InputStream inputStream = null;
        if (process != null) {
            inputStream = process.getInputStream();
        }
        // parse closes this stream when it finishes.
        parse(inputStream);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Leaving a captured codec drops to 0 rather than back to 1 or 2, so after the first match
        // a later MediaCodec in the same block no longer passes the section check and cannot
        // overwrite it; a new Encoders or Decoders element re-arms the search.
        if ("MediaCodec".equals(qName)) {
            if (section == 11) {
                section = 0;
            }
            if (section == 21) {
                section = 0;
            }
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Read for every element because it serves twice: as the codec name on MediaCodec and as
        // the limit kind on Limit.
        String attrName = attributes.getValue("name");
        if ("Encoders".equals(qName)) {
            section = 1;
        } else if ("Decoders".equals(qName)) {
            section = 2;
        } else if ("MediaCodec".equals(qName)) {
            String type = attributes.getValue("type");
            // All four must hold, e.g. a name ending in "h264.encoder" with type "video/avc"
            // inside Encoders; the same name inside Decoders, or any other type, is skipped.
            if (attrName != null
                    && attrName.endsWith("h264.encoder")
                    && "video/avc".equals(type)
                    && section == 1) {
                // A fresh object on each match, so a match from a later Encoders block replaces
                // the earlier one rather than merging into it.
                encoders = new EncoderInfo();
                encoders.name = attrName;
                encoders.type = type;
                section = 11;
            } else if (attrName != null
                    && attrName.endsWith("h264.decoder")
                    && "video/avc".equals(type)
                    && section == 2) {
                decoders = new DecoderInfo();
                decoders.name = attrName;
                decoders.type = type;
                section = 21;
            }
        } else if ("Limit".equals(qName)) {
            // Limits count only inside a captured codec; any Throwable while copying is printed
            // and that element is skipped, so parsing goes on.
            try {
                if (section == 11) {
                    if ("size".equals(attrName)) {
                        // Size is the only limit kind with two attributes; an absent attribute
                        // stores null, e.g. a Limit with only max leaves minSize null.
                        encoders.minSize = attributes.getValue("min");
                        encoders.maxSize = attributes.getValue("max");
                    } else if ("alignment".equals(attrName)) {
                        encoders.alignment = attributes.getValue("value");
                    } else if ("block-size".equals(attrName)) {
                        encoders.blockSize = attributes.getValue("value");
                    } else if ("blocks-per-second".equals(attrName)) {
                        // Rate limits use the range attribute while alignment and block-size use
                        // value; an attribute under another name leaves the field null.
                        encoders.blocksPerSecond = attributes.getValue("range");
                    } else if ("bitrate".equals(attrName)) {
                        encoders.bitrate = attributes.getValue("range");
                    }
                } else if (section == 21) {
                    if ("size".equals(attrName)) {
                        decoders.minSize = attributes.getValue("min");
                        decoders.maxSize = attributes.getValue("max");
                    } else if ("alignment".equals(attrName)) {
                        decoders.alignment = attributes.getValue("value");
                    } else if ("block-size".equals(attrName)) {
                        decoders.blockSize = attributes.getValue("value");
                    } else if ("blocks-per-second".equals(attrName)) {
                        decoders.blocksPerSecond = attributes.getValue("range");
                    } else if ("bitrate".equals(attrName)) {
                        decoders.bitrate = attributes.getValue("range");
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        super.startElement(uri, localName, qName, attributes);
    }

    // External entities are never loaded
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public String toString() {
        return "MediaCodecsInfo{" +
                "Encoders=" + encoders +
                ", Decoders=" + decoders +
                '}';
    }

    /**
     * Shared holder for one codec's name, type and limits; every value stays the attribute string
     * as written, and turning a size into numbers is left to parseDimensions.
     */
    private static class CodecInfo {
        public String name;
        public String type;
        public String minSize;
        public String maxSize;
        public String alignment;
        public String blockSize;
        public String blocksPerSecond;
        public String bitrate;

        /**
         * Splits a "WxH" string on the letter x into ints, e.g. "1920x1088" gives {1920, 1088};
         * empty or null input gives null, and an item that is not a number is printed and left as
         * 0, so "ax16" gives {0, 16}.
         */
        public int[] parseDimensions(String str) {
            if (TextUtils.isEmpty(str)) {
                return null;
            }

            String[] items = str.split("x");
            if (items != null) {
                int[] dimensions = new int[items.length];
                for (int i = 0; i < items.length; i++) {
                    try {
                        dimensions[i] = Integer.parseInt(items[i]);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                return dimensions;
            }
            return null;
        }

        @Override
        public String toString() {
            return "{" +
                    "name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", minSize='" + minSize + '\'' +
                    ", maxSize='" + maxSize + '\'' +
                    ", alignment='" + alignment + '\'' +
                    ", blockSize='" + blockSize + '\'' +
                    ", blocksPerSecond='" + blocksPerSecond + '\'' +
                    ", bitrate='" + bitrate + '\'' +
                    '}';
        }
    }

    /**
     * Empty subclasses that only tell encoder and decoder results apart by type.
     */
    public static class EncoderInfo extends CodecInfo {
        public EncoderInfo() {
        }
    }

    public static class DecoderInfo extends CodecInfo {
        public DecoderInfo() {
        }
    }

    public void parse(InputStream inputStream) throws IOException {
        // Parsing runs for any non-null stream and blocks until it ends; a null stream is
        // ignored.
        if (inputStream != null) {
            // A new factory and parser on each call; the handler passed is this object, so its own
            // fields receive the results.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                SAXParser parser = factory.newSAXParser();
                if (parser != null) {
                    parser.parse(inputStream, this);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException ex) {
                ex.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the stream is closed once parse has been
                // given it.
                inputStream.close();
            }
        } else {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
