package cn.garmevio.pocointerfacelibs;

/**
 * Protocol data that every request of the app's backend carries: the app name, its version and the
 * device key.
 */
public interface IPOCO
{
	String GetAppName();

	String GetAppVer();

	String GetMKey();
}
