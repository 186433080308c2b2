package local.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: its files
 * under /files/. img/NAME.png is a small solid picture whose colour follows its name (or ?c=RRGGBB);
 * up/ID is what a client uploaded; zip/KIND/ID.zip is built on each request from the data of that
 * item by the API that registered KIND; media/NAME.wav is a short tune (wav()), media/NAME.mp4 a
 * short video (mp4()), media/NAME.html a short page; other media/NAME is a short placeholder.
 */
final class FileStore
{
	interface ZipMaker
	{
		/** The entries (name -> bytes) of item id's zip, or null when there is no such item. */
		Map<String, byte[]> entries(String id) throws Exception;
	}

	private static final Map<String, byte[]> UPLOADS = new HashMap<>();
	private static final Map<String, ZipMaker> ZIPS = new HashMap<>();

	private FileStore()
	{
	}

	static void zips(String kind, ZipMaker maker)
	{
		ZIPS.put(kind, maker);
	}

	/** Keeps an upload and gives the URL where it is served. */
	static String upload(String name, byte[] data)
	{
		String id = Store.nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		synchronized(UPLOADS)
		{
			UPLOADS.put(id, data);
		}
		return LocalBackend.file("up/" + id);
	}

	static Object serve(LocalBackend.Req q) throws Exception
	{
		String[] part = q.path.substring(1).split("/", 2);
		if(part.length < 2) return null;
		String name = part[1];
		switch(part[0])
		{
			case "img":
				return new LocalBackend.Reply(200, "image/png", png(64, 64, colour(name, q.p.get("c"))));
			case "up":
				byte[] data;
				synchronized(UPLOADS)
				{
					data = UPLOADS.get(name);
				}
				return data == null ? null : new LocalBackend.Reply(200, "application/octet-stream", data);
			case "zip":
				String[] kindId = name.split("/", 2);
				ZipMaker maker = ZIPS.get(kindId[0]);
				Map<String, byte[]> entries = maker == null || kindId.length < 2 ? null : maker.entries(kindId[1].replaceFirst("\\.zip$", ""));
				return entries == null ? null : new LocalBackend.Reply(200, "application/zip", zip(entries));
			case "media":
				if(name.endsWith(".wav")) return new LocalBackend.Reply(200, "audio/wav", wav(15000));
				if(name.endsWith(".mp4")) return new LocalBackend.Reply(200, "video/mp4", mp4(144, 256, 15000));
				if(name.endsWith(".html")) return new LocalBackend.Reply(200, "text/html; charset=utf-8", ("<html><body><p>placeholder page " + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
				return new LocalBackend.Reply(200, "application/octet-stream", ("placeholder media " + name).getBytes(StandardCharsets.UTF_8));
			default:
				return null;
		}
	}

	static byte[] zip(Map<String, byte[]> entries) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try(ZipOutputStream zip = new ZipOutputStream(out))
		{
			for(Map.Entry<String, byte[]> e : entries.entrySet())
			{
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static int colour(String name, String hex)
	{
		if(hex != null && hex.matches("[0-9a-fA-F]{6}")) return Integer.parseInt(hex, 16);
		int h = name.hashCode();
		// A mid-bright colour per name, so that pictures tell apart and text over them stays readable.
		return (0x40 + (h & 0x7f)) << 16 | (0x40 + ((h >> 8) & 0x7f)) << 8 | (0x40 + ((h >> 16) & 0x7f));
	}

	/** A w x h PNG of one colour (RGB, 8 bits). */
	static byte[] png(int w, int h, int rgb) throws IOException
	{
		byte[] raw = new byte[h * (1 + w * 3)];
		for(int y = 0, i = 0; y < h; y++)
		{
			raw[i++] = 0;
			for(int x = 0; x < w; x++)
			{
				raw[i++] = (byte)(rgb >> 16);
				raw[i++] = (byte)(rgb >> 8);
				raw[i++] = (byte)rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while(!d.finished()) z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		int32(ihdr, w);
		int32(ihdr, h);
		ihdr.write(new byte[]{8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/**
	 * A tune of ms milliseconds as a WAV file (PCM, 16 bits, mono, 16 kHz): a soft sine note each
	 * half second, rising through a scale and starting again, so that a player has real sound.
	 */
	static byte[] wav(int ms)
	{
		int rate = 16000, n = rate / 1000 * ms;
		double[] scale = {261.63, 293.66, 329.63, 392.00, 440.00, 523.25};
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n * 2);
		out.write('R'); out.write('I'); out.write('F'); out.write('F');
		int32le(out, 36 + n * 2);
		out.write('W'); out.write('A'); out.write('V'); out.write('E');
		out.write('f'); out.write('m'); out.write('t'); out.write(' ');
		int32le(out, 16);
		int32le(out, 1 | 1 << 16); // PCM, one channel
		int32le(out, rate);
		int32le(out, rate * 2);
		int32le(out, 2 | 16 << 16); // 2 bytes a frame, 16 bits a sample
		out.write('d'); out.write('a'); out.write('t'); out.write('a');
		int32le(out, n * 2);
		int note = rate / 2;
		for(int i = 0; i < n; i++)
		{
			int t = i % note;
			double f = scale[i / note % scale.length];
			double fade = Math.min(1, Math.min(t, note - t) / (rate * 0.02));
			int v = (int)Math.round(8000 * fade * Math.sin(2 * Math.PI * f * t / rate));
			out.write(v);
			out.write(v >> 8);
		}
		return out.toByteArray();
	}

	/**
	 * A video of ms milliseconds as an MP4 file: one H.264 track (Baseline, 10 pictures a second) of
	 * a plain grey w x h picture (w and h multiples of 16), so that a player has a real video. The
	 * first picture is a key frame whose macroblocks are all predicted from the mid grey with no
	 * residual; every later one skips all its macroblocks.
	 */
	static byte[] mp4(int w, int h, int ms)
	{
		int mbs = w / 16 * (h / 16), frames = Math.max(1, ms / 100);
		byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xc0).u(8, 21).ue(0).ue(0).ue(2).ue(1).u(1, 0)
				.ue(w / 16 - 1).ue(h / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
		byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
				.se(0).se(0).se(0).u(1, 0).u(1, 0).u(1, 0).trailing());
		// IDR: I slice, frame_num 0, idr_pic_id 0, no long-term marking, qp delta 0; then each
		// macroblock I_16x16 DC with no coded blocks (mb_type 3, chroma DC, qp delta 0, no DC level)
		Bits idr = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se(0);
		for(int i = 0; i < mbs; i++) idr.ue(3).ue(0).se(0).u(1, 1);
		ByteArrayOutputStream mdat = new ByteArrayOutputStream();
		int[] sizes = new int[frames];
		for(int f = 0; f < frames; f++)
		{
			byte[] nal = f == 0 ? nal(0x65, idr.trailing()) : nal(0x41, new Bits().ue(0).ue(5).ue(0).u(4, f & 15)
					.u(1, 0).u(1, 0).u(1, 0).se(0).ue(mbs).trailing());
			int32(mdat, nal.length);
			mdat.write(nal, 0, nal.length);
			sizes[f] = nal.length + 4;
		}
		byte[] ftyp = box("ftyp", ascii("isom"), be(512), ascii("isomiso2avc1mp41"));
		byte[] moov = moov(w, h, ms, frames, sizes, sps, pps, 0);
		moov = moov(w, h, ms, frames, sizes, sps, pps, ftyp.length + moov.length + 8);
		return cat(ftyp, moov, box("mdat", mdat.toByteArray()));
	}

	private static byte[] moov(int w, int h, int ms, int frames, int[] sizes, byte[] sps, byte[] pps, int offset)
	{
		byte[] matrix = cat(be(0x10000), be(0), be(0), be(0), be(0x10000), be(0), be(0), be(0), be(0x40000000));
		byte[] mvhd = box("mvhd", be(0), be(0), be(0), be(1000), be(ms), be(0x10000), new byte[]{1, 0}, new byte[10],
				matrix, new byte[24], be(2));
		byte[] tkhd = box("tkhd", be(3), be(0), be(0), be(1), be(0), be(ms), new byte[8], new byte[8], matrix,
				be(w << 16), be(h << 16));
		byte[] mdhd = box("mdhd", be(0), be(0), be(0), be(1000), be(ms), new byte[]{0x55, (byte)0xc4, 0, 0});
		byte[] hdlr = box("hdlr", be(0), be(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
		byte[] avcc = box("avcC", new byte[]{1, 66, (byte)0xc0, 21, (byte)0xff, (byte)0xe1}, be16(sps.length), sps,
				new byte[]{1}, be16(pps.length), pps);
		byte[] avc1 = box("avc1", new byte[6], be16(1), new byte[16], be16(w), be16(h), be(0x480000), be(0x480000),
				be(0), be16(1), new byte[32], be16(0x18), be16(0xffff), avcc);
		ByteArrayOutputStream stsz = new ByteArrayOutputStream();
		for(int size : sizes) int32(stsz, size);
		byte[] stbl = box("stbl",
				box("stsd", be(0), be(1), avc1),
				box("stts", be(0), be(1), be(frames), be(100)),
				box("stss", be(0), be(1), be(1)),
				box("stsc", be(0), be(1), be(1), be(frames), be(1)),
				box("stsz", be(0), be(0), be(frames), stsz.toByteArray()),
				box("stco", be(0), be(1), be(offset)));
		byte[] minf = box("minf", box("vmhd", be(1), new byte[8]),
				box("dinf", box("dref", be(0), be(1), box("url ", be(1)))), stbl);
		return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
	}

	/** A bit string of H.264 syntax elements. */
	private static final class Bits
	{
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int cur, n;

		Bits u(int bits, int v)
		{
			for(int i = bits - 1; i >= 0; i--)
			{
				cur = cur << 1 | (v >>> i & 1);
				if(++n == 8)
				{
					out.write(cur);
					cur = n = 0;
				}
			}
			return this;
		}

		/** Exp-Golomb, unsigned. */
		Bits ue(int v)
		{
			int len = 32 - Integer.numberOfLeadingZeros(v + 1);
			return u(len - 1, 0).u(len, v + 1);
		}

		Bits se(int v)
		{
			return ue(v <= 0 ? -2 * v : 2 * v - 1);
		}

		/** The stop bit and zero bits up to a byte; gives the bytes. */
		byte[] trailing()
		{
			u(1, 1);
			while(n != 0) u(1, 0);
			return out.toByteArray();
		}
	}

	/** A NAL unit: its header byte, then the payload with an emulation prevention byte after each two zeros. */
	private static byte[] nal(int header, byte[] rbsp)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header);
		int zeros = 0;
		for(byte b : rbsp)
		{
			if(zeros == 2 && (b & 0xff) <= 3)
			{
				out.write(3);
				zeros = 0;
			}
			out.write(b);
			zeros = b == 0 ? zeros + 1 : 0;
		}
		return out.toByteArray();
	}

	private static byte[] box(String type, byte[]... parts)
	{
		byte[] body = cat(parts);
		return cat(be(8 + body.length), ascii(type), body);
	}

	private static byte[] cat(byte[]... parts)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(byte[] p : parts) out.write(p, 0, p.length);
		return out.toByteArray();
	}

	private static byte[] be(int v)
	{
		return new byte[]{(byte)(v >>> 24), (byte)(v >>> 16), (byte)(v >>> 8), (byte)v};
	}

	private static byte[] be16(int v)
	{
		return new byte[]{(byte)(v >>> 8), (byte)v};
	}

	private static byte[] ascii(String s)
	{
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static void int32le(ByteArrayOutputStream out, int v)
	{
		out.write(v);
		out.write(v >>> 8);
		out.write(v >>> 16);
		out.write(v >>> 24);
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		int32(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, (int)crc.getValue());
	}

	private static void int32(ByteArrayOutputStream out, int v)
	{
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
