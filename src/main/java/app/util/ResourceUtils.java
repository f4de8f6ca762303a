/*
 * Builds an android.resource URI string from a resource id and the Java package name of
 * MyApplication.
 */
package app.util;

import android.net.Uri;

import com.fenlelin.telegramPro.MyApplication;

public class ResourceUtils {

    public static String getResourceUri(int resourceId) {
        return Uri.parse("android.resource://" +
                MyApplication.class.getPackage().getName() + "/" + resourceId).toString();
    }
}
