/*
 * Holds the fields of the login form: phone number, area code, country and verification code.
 */
package com.elnenor.account.util;

public class LoginPageInfo {
    public String m_phoneNum;
    public String m_areaCodeNum;
    public String m_country;
    public String m_verityCode;
}
