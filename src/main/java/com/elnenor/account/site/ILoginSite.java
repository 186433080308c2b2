package com.elnenor.account.site;

/**
 * Marks the sites of the login page (each entry is a subclass that reports its LoginModuleAction.FromWhere).
 */
public interface ILoginSite {
}
