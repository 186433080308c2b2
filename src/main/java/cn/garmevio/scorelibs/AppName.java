/*
 * One value for each package-name constant in AbsAppInstall, mapped one to one.
 */
package cn.garmevio.scorelibs;

public enum AppName
{
	MRXJ,
	JP,
	JK,
	YX,
	QZXJ,
	TPHCQ,
	XNXJ,
	ZYQ,
	XMRE,
	POCO,
	C21
}
