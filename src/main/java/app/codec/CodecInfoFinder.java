package app.codec;

public class CodecInfoFinder {
}
