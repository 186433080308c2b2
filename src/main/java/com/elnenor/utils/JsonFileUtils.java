/*
 * Saves one object as JSON text in a file and loads it back with Gson. The readers join the file's
 * lines, dropping line breaks, and parse the result. They return null when the file is missing or
 * empty, or when reading or parsing throws, after printing the stack trace. writeJson overwrites
 * the file and reports success as a boolean.
 */
package com.elnenor.utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonFileUtils
{
	public final static Object readJson(String path, Object type)
	{
		Object ret = null;

		File file = new File(path);
		if(file.exists())
		{
			StringBuilder b = new StringBuilder();
			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = reader.readLine();
				while(line != null)
				{
					b.append(line);
					line = reader.readLine();
				}

				if(b.length() > 0)
				{
					Gson gson = new Gson();
					// The target class is the runtime class of the passed object, so an instance
					// of the wanted type serves as the type token; that instance is not filled in.
					ret = gson.fromJson(b.toString(), type.getClass());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				FileUtils2.close(reader);
			}
		}

		return ret;
	}

	public final static boolean writeJson(String path, Object type)
	{
		Gson gson = new Gson();
		String json = gson.toJson(type);

		boolean ret = false;

		File file = new File(path);
		// A failed create is only logged; the stream below still creates the file if its parent
		// folder exists.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}

		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			out.write(json.getBytes());
			out.close();
			ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			FileUtils2.close(out);
		}

		return ret;
	}

	/**
	 * Taking a reflect Type lets callers parse generic types, such as a list of a given element
	 * class.
	 */
	public final static Object readJsonAs(String path, Type type)
	{
		Object ret = null;

		File file = new File(path);
		if(file.exists())
		{
			StringBuilder b = new StringBuilder();
			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line = reader.readLine();
				while(line != null)
				{
					b.append(line);
					line = reader.readLine();
				}
				if(b.length() > 0)
				{
					Gson gson = new Gson();
					ret = gson.fromJson(b.toString(), type);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				FileUtils2.close(reader);
			}
		}

		return ret;
	}
}
