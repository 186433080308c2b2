package cn.garmevio.storagesystemlibs;

/**
 * The record of a finished upload that IStorage.MakeUpdateMyWebData turns into the app's request.
 */
public class UpdateInfo
{
}
