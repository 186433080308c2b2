package local.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Part of the local backend (LocalBackend), which stands in for the app's own server: the data that
 * it holds and changes, in memory for the server's life, first read from seed.json beside this file
 * (small lists of users, ads, themes, resources, contents, activities, bills ...). Each API class
 * reads and changes its lists under the Store's lock.
 */
final class Store
{
	static final Object LOCK = new Object();
	private static JsonObject sDb = new JsonObject();
	private static long sNextId = 1000000; // above the seed's ids

	private Store()
	{
	}

	static void load()
	{
		synchronized(LOCK)
		{
			File seed = seedFile();
			try
			{
				if(seed != null) sDb = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			}
			catch(Exception e)
			{
				throw new IllegalStateException("the local backend's seed data is unreadable: " + seed, e);
			}
		}
	}

	/** stubs/local/backend/seed.json under the working directory (the project's) or a folder above it. */
	private static File seedFile()
	{
		for(File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile())
		{
			File f = new File(dir, "stubs/local/backend/seed.json");
			if(f.isFile()) return f;
		}
		return null;
	}

	/** The list of that name (made empty when the seed has none). */
	static JsonArray list(String name)
	{
		synchronized(LOCK)
		{
			if(!sDb.has(name) || !sDb.get(name).isJsonArray()) sDb.add(name, new JsonArray());
			return sDb.getAsJsonArray(name);
		}
	}

	/** The object of that name (made empty when the seed has none). */
	static JsonObject object(String name)
	{
		synchronized(LOCK)
		{
			if(!sDb.has(name) || !sDb.get(name).isJsonObject()) sDb.add(name, new JsonObject());
			return sDb.getAsJsonObject(name);
		}
	}

	/** The first item of the list whose field has that value (compared as text), or null. */
	static JsonObject find(String list, String field, String value)
	{
		synchronized(LOCK)
		{
			for(JsonElement e : list(list))
			{
				JsonObject o = e.getAsJsonObject();
				if(value != null && o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
			}
			return null;
		}
	}

	static long nextId()
	{
		synchronized(LOCK)
		{
			return ++sNextId;
		}
	}

	static String str(JsonObject o, String field, String def)
	{
		return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : def;
	}
}
