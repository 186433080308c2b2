package cn.garmevio.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The phone's processor as the system lists it (/proc/cpuinfo and the cpu folders).
 */
public class CpuUtils
{
	public static class CpuInfo
	{
		/** The "Hardware" line (the chip), or null. */
		public String mHardware;
		/** The "processor" entries listed. */
		public int mProcessorCount;
		/** The cores the system has (cpu0, cpu1 ...). */
		public int mCoresNum;
	}

	public static CpuInfo getCpuInfo()
	{
		CpuInfo info = new CpuInfo();
		try(BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo")))
		{
			String line;
			while((line = r.readLine()) != null)
			{
				int colon = line.indexOf(':');
				if(colon < 0) continue;
				String key = line.substring(0, colon).trim();
				if(key.equals("processor")) info.mProcessorCount++;
				else if(key.equals("Hardware")) info.mHardware = line.substring(colon + 1).trim();
			}
		}
		catch(Exception e)
		{
			// not readable here
		}
		File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
		if(cpus != null)
		{
			for(File f : cpus)
			{
				if(f.getName().matches("cpu[0-9]+")) info.mCoresNum++;
			}
		}
		if(info.mCoresNum == 0) info.mCoresNum = Runtime.getRuntime().availableProcessors();
		return info;
	}
}
