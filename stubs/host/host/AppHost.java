// The app's host here (no device, no emulator): starts the backend stand-in, points the app's
// BACKEND_URL setting at it, opens the launcher activity the way Android does (from the manifest,
// under MyApplication) in Robolectric, follows it to the screen it reaches, prints that screen's
// visible texts and writes its screenshot to target/screen.png.
// Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dhost.backend=off]
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStub backend = "off".equals(System.getProperty("host.backend")) ? null : new BackendStub(0, BackendStub.SERVERS);
        context.getSharedPreferences("VIKINGPreference", Context.MODE_PRIVATE).edit()
                .putString("BACKEND_URL", backend == null ? "http://127.0.0.1:9/" : backend.url()).commit();

        Activity activity = launch().setup().get();
        System.out.println("launched " + activity.getClass().getName() + " under " + activity.getApplication().getClass().getName());

        String last = "";
        for (int step = 0; step < 100; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            String screen = screen(activity);
            if (!screen.equals(last)) {
                System.out.println("screen: " + screen);
                last = screen;
            }
        }
        System.out.println("visible texts:");
        for (String text : visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        if (backend != null) backend.stop();
    }

    /**
     * What Android does on a tap of the launcher icon: the manifest's content providers are set
     * up, and its launcher activity is built with the MAIN/LAUNCHER intent.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        // Libraries that pick their platform by the VM's name (Retrofit: callbacks on the main
        // thread) see Android's.
        System.setProperty("java.vm.name", "Dalvik");
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : packageInfo.providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), launcher);
    }

    static String screen(Activity activity) {
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(com.fenlelin.telegramPro.R.id.container);
        return fragment == null ? "none" : fragment.getClass().getSimpleName() + " " + visibleTexts(fragment.getView(), new ArrayList<>());
    }

    static List<String> visibleTexts(View view, List<String> texts) {
        if (view == null || !view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
