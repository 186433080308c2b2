package com.elnenor.account.site;

/**
 * The account module's entries: where a login, register, password or user info page was opened
 * from, which decides its texts and where it leads next.
 */
public class LoginModuleAction {
    public enum FromWhere {
        /** the login pages themselves */
        NORMAL,
        /** a community (sociality) page that needs a login */
        SOCIALITY,
        /** an activity (special topic) page that needs a login */
        ACTIVITY,
        /** binding a phone to a third-party account */
        BIND_PHONE,
        /** resetting the password from the settings */
        RESET_PWD_SETTING,
        /** logging in from the settings */
        LOGIN_SETTING
    }
}
