package cn.garmevio.materialcenter.api;

/**
 * Whether the material-center requests run in debug mode, as the configuration was last built.
 */
public class DebugEnvironmentHelper
{
	public static boolean isDebug()
	{
		return MaterialCenterApiConfiguration.getInstance().isDebug();
	}
}
