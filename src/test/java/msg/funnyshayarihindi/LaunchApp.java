package msg.funnyshayarihindi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.fonts.FontsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as the Android launcher would and writes a PNG of its window under
 * target/. Run: mvn -q test -Dtest=LaunchApp, optionally with -Dtext="..." typed into the first screen's
 * field and -Dtaps=open,imgbg,long:imggr,... tapping (or long-pressing) the views of those ids in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * The host's part, done before the app runs as on a device: Google Play services, signed with the
     * certificate that the app's certs array holds, with the fonts provider stand-in as its provider.
     */
    public static void installPlayServices() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = "com.google.android.gms";
        provider.name = FontsProvider.class.getName();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = provider.packageName;
        playServices.providers = new ProviderInfo[]{provider};
        String cert = context.getResources().getStringArray(R.array.com_google_android_gms_fonts_certs_prod)[0];
        playServices.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(context.getPackageManager()).installPackage(playServices);
        Robolectric.setupContentProvider(FontsProvider.class, provider.authority);
    }

    /**
     * Lets the editor's "fonts" thread finish its font requests, then runs the callbacks that it posted
     * to the main looper.
     */
    static void finishFontWork() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("fonts") && thread.isAlive()) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor on the text, as MainActivity does. */
    static DashboardActivity openEditor(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("gText", text);
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    /** The views of that type under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Creates, starts and lays out the activity that the intent names, as the system would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launch() throws Exception {
        installPlayServices();
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        ((TextView) activity.findViewById(R.id.text)).setText(System.getProperty("text", ""));
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            String name = tap.replace("long:", "");
            View view = activity.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
            if (tap.startsWith("long:")) view.performLongClick(); else view.performClick();
            finishFontWork();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = start(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The window of " + activity.getClass().getSimpleName() + " is in " + png.getAbsolutePath());
    }
}
