package com.elnenor.account.site;

/**
 * Marks the sites of the reset-password page (each entry is a subclass that reports its LoginModuleAction.FromWhere).
 */
public interface IResetPasswordSite {
}
