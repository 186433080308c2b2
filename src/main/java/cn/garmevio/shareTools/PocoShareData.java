/*
 * Extends the base share fields with an account, a password and coordinates. The constructor sets
 * only account and password, and lat and lon stay null.
 */
package cn.garmevio.shareTools;

/**
 * 分享数据
 */
public class PocoShareData extends ShareBaseData {

    public String pocoId;//poco账号
    public String pwd;//密码
    public String lat;//纬度
    public String lon;//经度

    public PocoShareData(String account, String password){
        pocoId = account;
        pwd = password;
    }

}
