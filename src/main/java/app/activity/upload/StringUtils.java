/*
 * Reports whether a string is null or has zero length.
 */
package app.activity.upload;

public class StringUtils
{
    public static boolean isEmptyString(String str)
    {
        return str == null || str == "" || str.equals("") || str.length() == 0;
    }
}
