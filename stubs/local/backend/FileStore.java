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
 * item by the API that registered KIND; media/NAME.wav is a short tune (wav()), media/NAME.html a
 * short placeholder page; other media/NAME is a short placeholder of a video.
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
