package app.util;

import android.net.Uri;

import app.App;

public class ResourceUtils {

    public static String getResourceUri(int resourceId) {
        return Uri.parse("android.resource://" +
                App.class.getPackage().getName() + "/" + resourceId).toString();
    }
}
