package com.elnenor.account.site;

/**
 * Marks the sites of the register page (each entry is a subclass that reports its LoginModuleAction.FromWhere).
 */
public interface IRegisterSite {
}
