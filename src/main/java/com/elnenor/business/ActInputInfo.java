package com.elnenor.business;

public class ActInputInfo
{
	/**
	 * Values for inputType.
	 */
	public static final int INPUTTYPE_TEXT = 1; //文字
	public static final int INPUTTYPE_NUMBER = 2; //数字
	public static final int INPUTTYPE_SINGLESEL = 3; //单选
	public static final int INPUTTYPE_MULTISEL = 4; //多选
	public static final int INPUTTYPE_PASSWORD = 5; //密码
	public static final int INPUTTYPE_COMBOBOX = 6; //下拉框

	public String name, describle, options, defaultValue;
	public int inputType;
	public String type;
	/**
	 * For INPUTTYPE_NUMBER, minLength and maxLength limit digits, not length.
	 */
	public int minLength; //inputType = 1有效内容 0-∞的正整数, inputType = 2 小数位数
	public int maxLength; //inputType = 1有效内容 0-∞的正整数, inputType = 2 整数位数
	public boolean important;
}
