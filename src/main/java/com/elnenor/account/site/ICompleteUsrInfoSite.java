package com.elnenor.account.site;

/**
 * Marks the sites of the complete-user-info page (each entry is a subclass that reports its LoginModuleAction.FromWhere).
 */
public interface ICompleteUsrInfoSite {
}
