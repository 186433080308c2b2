package com.elnenor.admasterlibs.data;

//输入框类
public class ActInputInfo
{
    /**
     * These are the codes stored in inputType. Only TEXT, NUMBER and PASSWORD match the type
     * strings named in the type field.
     */
    public static final int INPUTTYPE_TEXT = 1; //普通文本输入 ，对应input="text"
    public static final int INPUTTYPE_NUMBER = 2; //数字输入 ，对应input="number"
    public static final int INPUTTYPE_SINGLESEL = 3; //单选框
    public static final int INPUTTYPE_MULTISEL = 4; //多选框
    public static final int INPUTTYPE_PASSWORD = 5; //密码输入，对应input="password"
    public static final int INPUTTYPE_COMBOBOX = 6; //组合带下弹选项输入

    public String name; //输入框名称
    public String describle; //输入提示
    /**
     * Split on '|' to get the choices, so "a|b|c" gives three options.
     */
    public String options;//下拉候选项目，多个候选项之间用'|'分割,radio/checkbox选项值 ，
    public String type;	//输入类型,提供了一套默认检测正则，text,number,password
    /**
     * Both limits start at 0 until the parser sets them.
     */
    public int minLength = 0;
    public int maxLength = 0; //输入最小最大长度
    public String defaultValue; //默认值
    //describe	string	-	项目说明
    //placeholder	string	false	输入提示
    //required	boolean	false	是否必填
    //pattern	string	-	正则表达式检测 pattern="[A-Za-z0-9]{16,16}"、asd
    //options	string	-	可选项 下拉/ radio / checkbox选项值 ，多个候选项之间用'|'分割
    //value	string	-	默认值

    public int inputType;

    public boolean important; //是否是必须填项
}
