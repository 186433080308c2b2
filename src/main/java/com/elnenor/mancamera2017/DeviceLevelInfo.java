/*
 * Rates the device's CPU, GPU and overall performance tiers and caches them in the
 * device_level_info preferences. The constructor loads cached values and, when no CPU score is
 * cached, reads hardware and core counts from CpuUtils. saveGlInfo then supplies the GL renderer
 * string and texture size, and computeMissingLevels fills in any level still at -1 and persists
 * the results. The estimators share the level fields: the GPU pass can raise a Kirin CPU score,
 * and the device tier is derived from both. Once renderer, texture size and all levels are known,
 * prefs is set to null, so no further writes happen.
 */
package com.elnenor.mancamera2017;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garmevio.utils.CpuUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceLevelInfo
{
	private SharedPreferences prefs;
	private String hardware;
	private int processorCount; // 总核数
	private int coresNum; // 大小核数
	private String glRenderer;
	private int maxTextureSize;
	/**
	 * Encoded as vendor * 10000 + 8000 + model offset, minus 4000 for few cores; -1 means not
	 * computed.
	 */
	private int cpuLevel;
	/**
	 * 1 is the strongest GPU tier and 3 the weakest; 0 means an unrecognized renderer and -1 means
	 * not computed.
	 */
	private int gpuLevel;
	/**
	 * Same scale as gpuLevel, with 1 best; it is 0 when the GPU tier is unknown.
	 */
	private int deviceLevel;
	
	public DeviceLevelInfo(Context context)
	{
		prefs = context.getSharedPreferences("device_level_info", 0);
		int ver = -1;
		if (prefs != null)
		{
			ver = prefs.getInt("ver", -1);
			// The local ver keeps the old value, so after a first run or upgrade the cached
			// deviceLevel is discarded below and the estimate at the end of the constructor is
			// skipped.
			if (ver < 5)
				prefs.edit().putInt("ver", 5).apply();
			glRenderer = prefs.getString("glRenderer", null);
			maxTextureSize = prefs.getInt("maxTextureSize", -1);
			cpuLevel = prefs.getInt("cpuLevel", -1);
			gpuLevel = prefs.getInt("gpuLevel", -1);
			deviceLevel = prefs.getInt("deviceLevel", -1);
			if (ver != 5)
				deviceLevel = -1;
		}
		// Hardware and core counts are read only when the CPU score must be estimated; otherwise
		// hardware stays null.
		if (cpuLevel == -1)
		{
			CpuUtils.CpuInfo cpuInfo = CpuUtils.getCpuInfo();
			if (cpuInfo != null && cpuInfo.mHardware != null)
			{
				hardware = cpuInfo.mHardware;
				processorCount = cpuInfo.mProcessorCount;
				coresNum = cpuInfo.mCoresNum;
			}
		}
		// On later launches, when ver is already 5, this retries using any renderer cached by an
		// earlier saveGlInfo.
		if (ver == 5 && gpuLevel == -1)
			computeMissingLevels();
		// With everything cached, prefs is dropped so that saveGlInfo and computeMissingLevels no
		// longer write.
		if (glRenderer != null && maxTextureSize > 0 && gpuLevel > -1 && deviceLevel > -1)
			prefs = null;
	}

	// 万位表示厂商：1 麒麟，2 高通，3 联发科
	private void estimateCpuLevel()
	{
		if (TextUtils.isEmpty(hardware)) // 高通：QUALCOMM/MSM 联发科：MT 麒麟：HI/KIRIN
			return;

		try
		{
			if (hardware.contains("HI") || hardware.contains("KIRIN"))
			{
				cpuLevel = 1 * 10000 + 8000;
			}
			else if (hardware.contains("QUALCOMM") || hardware.contains("MSM"))
			{
				cpuLevel = 2 * 10000 + 8000;
				// For example, "QUALCOMM MSM8953" scores 28653, a string containing 450 scores
				// 28661, and other Qualcomm strings score 28660.
				if (hardware.contains("450"))
				{
					cpuLevel += 661;
				}
				else if (hardware.contains("8953") || hardware.contains("8956") || hardware.contains("8976"))
				{
					cpuLevel += 653;
				}
				else
				{
					cpuLevel += 660;
				}
			}
			else if (hardware.contains("MT"))
			{
				cpuLevel = 3 * 10000 + 8000;
				// MT strings containing 6750, 6755 or 6797 score 38860; other MT strings score
				// 38880.
				if (hardware.contains("6750") || hardware.contains("6755") || hardware.contains("6797"))
				{
					cpuLevel += 860;
				}
				else
				{
					cpuLevel += 880;
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		// This runs even when no vendor matched. For example, an 8-core MSM8953 keeps 28653, while
		// a 4-core one drops to 24653.
		if (coresNum < 6 || processorCount < coresNum)
			cpuLevel -= 4000; // 低分 4000
	}
	
	private void estimateGpuLevel()
	{
		if (!TextUtils.isEmpty(glRenderer))
		{
			int version = 0;
			try
			{
				// version is the first run of digits anywhere in the renderer string, or 0 if
				// there is none.
				Pattern pattern = Pattern.compile("\\d+");
				Matcher matcher = pattern.matcher(glRenderer);
				if (matcher.find())
					version = Integer.parseInt(matcher.group(0));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The value 0 remains for renderers that match none of the families below.
			gpuLevel = 0;
			if (glRenderer.startsWith("Adreno"))
			{
				// When the string has no digits at all, the fallback parses the last
				// space-separated token.
				if (version <= 0)
				{
					String[] sub = glRenderer.split(" ");
					String loc = sub[sub.length - 1];
					try
					{
						version = Integer.parseInt(loc.replace("Adreno", "").replace("(TM)", "").trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// For example, "Adreno (TM) 540" gives 540 and tier 1, while 506 gives tier 2.
				if (version >= 508)
				{
					gpuLevel = 1;
				}
				else if (version >= 400)
				{
					gpuLevel = 2;
				}
				else
				{
					gpuLevel = 3;
				}
			}
			else if (glRenderer.startsWith("Mali-G"))
			{
				if (version <= 0)
				{
					String[] sub = glRenderer.split(" ");
					String loc = sub[0];
					try
					{
						version = Integer.parseInt(loc.trim().replace("Mali-G", "").trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				// Accepts two- or three-digit model numbers: Mali-G72 gives tier 1 and Mali-G52
				// gives tier 2.
				if ((version >= 70 && version < 100) || (version >= 700 && version < 1000))
				{
					gpuLevel = 1;
				}
				else
				{
					gpuLevel = 2;
				}
				// fix cpuLevel
				if (cpuLevel > 1 * 10000 && cpuLevel <= 1 * 10000 + 8000)
				{
					// Only a Kirin score in (10000, 18000] is bumped, so 18000 becomes 18960 with
					// tier 1 and 18930 otherwise; reduced scores like 14000 are bumped too.
					if (gpuLevel == 1)
						cpuLevel += 960;
					else
						cpuLevel += 930;
				}
			}
			else if (glRenderer.startsWith("Mali-T") || glRenderer.startsWith("Mali-"))
			{
				// Mali-G renderers never reach here because the branch above takes them. For
				// example, Mali-T880 gives tier 1 and Mali-T830 gives tier 2.
				if (version <= 0)
				{
					String[] sub = glRenderer.split(" ");
					String loc = sub[0];
					try
					{
						version = Integer.parseInt(loc.trim().replace("Mali-T", "").replace("Mali-", "").trim());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if (version >= 860)
				{
					gpuLevel = 1;
				}
				else if (version >= 830)
				{
					gpuLevel = 2;
				}
				else
				{
					gpuLevel = 3;
				}
				// fix cpuLevel
				if (cpuLevel > 1 * 10000 && cpuLevel <= 1 * 10000 + 8000)
				{
					if (version <= 880 && version >= 628) // 较好
						cpuLevel += 930;
				}
			}
			else if (glRenderer.startsWith("PowerVR"))
			{
				if (version <= 0)
				{
					String[] sub = glRenderer.split(" ");
					String loc = sub[sub.length - 1];
					if (loc.startsWith("GT") || loc.startsWith("GX") || loc.startsWith("G"))
					{
						try
						{
							version = Integer.parseInt(loc.trim().replace("G", "").replace("X", "").trim());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				// For example, "PowerVR Rogue GX6250" gives 6250 from the regex and tier 3; this
				// family has no tier 2.
				if (version > 6430)
				{
					gpuLevel = 1;
				}
				else
				{
					gpuLevel = 3;
				}
			}
		}
	}

	private void estimateDeviceLevel()
	{
		// Starts at 0, which stays when gpuLevel is not 1 to 3. Each GPU tier sets a default, and
		// CPU score ranges can override it.
		deviceLevel = 0;
		if (gpuLevel == 1)
		{
			deviceLevel = 1;
			// For example, with GPU tier 1, a CPU score of 28653 falls in the Qualcomm range 28000
			// to 28659 and gives 2, while 28660 matches no range and keeps 1.
			if (cpuLevel >= 1 * 10000 + 8930 && cpuLevel < 1 * 10000 + 8960)
				deviceLevel = 1;
			else if ((cpuLevel >= 1 * 10000 + 8000 && cpuLevel < 1 * 10000 + 8930) || (cpuLevel >= 2 * 10000 + 8000 && cpuLevel < 2 * 10000 + 8660) || (cpuLevel >= 3 * 10000 + 8000 && cpuLevel < 3 * 10000 + 8880))
				deviceLevel = 2;
			else if ((cpuLevel >= 1 * 10000 + 4000 && cpuLevel < 1 * 10000 + 8000) || (cpuLevel / 10000 == 2 && (cpuLevel - cpuLevel / 1000 * 1000 < 660)) || (cpuLevel >= 3 * 10000 + 4000 && cpuLevel < 3 * 10000 + 8000))
				deviceLevel = 3;
		}
		else if (gpuLevel == 2)
		{
			deviceLevel = 1;
			// The Qualcomm test on cpuLevel - cpuLevel / 1000 * 1000 reads the last three digits,
			// so 24653 (653 < 660) gives 3, while 24660 keeps the default 1.
			if (cpuLevel >= 1 * 10000 + 8930 && cpuLevel < 1 * 10000 + 8960)
				deviceLevel = 2;
			else if ((cpuLevel >= 2 * 10000 + 8000 && cpuLevel < 2 * 10000 + 8660) || (cpuLevel >= 3 * 10000 + 8000 && cpuLevel < 3 * 10000 + 8880))
				deviceLevel = 2;
			else if ((cpuLevel >= 1 * 10000 + 4000 && cpuLevel < 1 * 10000 + 8930) || (cpuLevel / 10000 == 2 && (cpuLevel - cpuLevel / 1000 * 1000 < 660)) || (cpuLevel >= 3 * 10000 + 4000 && cpuLevel < 3 * 10000 + 8000))
				deviceLevel = 3;
		}
		else if (gpuLevel == 3)
		{
			// A weak GPU defaults to 2; only a Kirin score of 18930 to 18959 or a reduced score
			// drops it to 3.
			deviceLevel = 2;
			if (cpuLevel >= 1 * 10000 + 8930 && cpuLevel < 1 * 10000 + 8960)
				deviceLevel = 3;
			else if ((cpuLevel >= 2 * 10000 + 8000 && cpuLevel < 2 * 10000 + 8660) || (cpuLevel >= 3 * 10000 + 8000 && cpuLevel < 3 * 10000 + 8880))
				deviceLevel = 2;
			else if ((cpuLevel >= 1 * 10000 + 4000 && cpuLevel < 1 * 10000 + 8930) || (cpuLevel / 10000 == 2 && (cpuLevel - cpuLevel / 1000 * 1000 < 660)) || (cpuLevel >= 3 * 10000 + 4000 && cpuLevel < 3 * 10000 + 8000))
				deviceLevel = 3;
		}
	}
	
	public void saveGlInfo(String renderer, int maxTexSize)
	{
		glRenderer = renderer;
		maxTextureSize = maxTexSize;
		// Fields update even after prefs is dropped; an empty renderer is kept in memory but not
		// persisted.
		if (prefs != null && !TextUtils.isEmpty(glRenderer))
			prefs.edit().putString("glRenderer", glRenderer).putInt("maxTextureSize", maxTexSize).apply();
	}
	
	public int getDeviceLevel()
	{
		return deviceLevel;
	}
	
	public int getMaxTextureSize()
	{
		return maxTextureSize;
	}
	
	/**
	 * Call this after saveGlInfo, since the GPU tier needs glRenderer. With no renderer, gpuLevel
	 * stays -1 and an uncached deviceLevel becomes 0.
	 */
	public void computeMissingLevels()
	{
		if (cpuLevel == -1)
			estimateCpuLevel();
		if (gpuLevel == -1)
		{
			estimateGpuLevel();
			if (gpuLevel > -1)
				estimateDeviceLevel();
		}
		// Covers a gpuLevel loaded from cache while deviceLevel was reset by the version check.
		if (deviceLevel == -1)
			estimateDeviceLevel();
		if (prefs != null)
		{
			prefs.edit().putInt("cpuLevel", cpuLevel).putInt("gpuLevel", gpuLevel).putInt("deviceLevel", deviceLevel).apply();
			// Keeps prefs while the renderer is unknown, so a later call can persist the GPU
			// result.
			if (glRenderer != null)
				prefs = null;
		}
	}
}
