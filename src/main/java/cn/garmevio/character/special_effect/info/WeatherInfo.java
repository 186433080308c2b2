/*
 * A serializable holder for a city, its current temperature and the weather in Chinese and English
 * text. clone copies the four string references into a new instance.
 */
package cn.garmevio.character.special_effect.info;

import java.io.Serializable;

public class WeatherInfo implements Serializable
{
	public String mCity; //城市名
	public String mTemperatureNow; // 当前温度
	public String mWeatherCn; // 晴，雨，阴...
	public String mWeatherEn;

	@Override
	public WeatherInfo clone()
	{
		WeatherInfo info = new WeatherInfo();
		info.mCity = mCity;
		info.mTemperatureNow = mTemperatureNow;
		info.mWeatherCn = mWeatherCn;
		info.mWeatherEn = mWeatherEn;
		return info;
	}

}
