/*
 * Helpers the joker tests use to launch AppActivity fresh, to fake installed apps and device
 * pictures, and to read back what the app logged or started. Scripts handed to the game are read
 * from Robolectric's captured log under the bridge's tag, so the latest entry is the latest
 * answer.
 */
package joker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, and reads what it handed to the game's JavaScript. */
final class Launch {

    static AppActivity start() throws ReflectiveOperationException {
        // FileProvider keeps the roots it read in a static cache, but each Robolectric test has its
        // own folders: forget the previous test's roots, as a new process would.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() runs create, start and resume, as a real launch would.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    static String lastScript() {
        List<String> scripts = log("Cocos2dxJavascriptJavaBridge");
        // Null when no script was logged; otherwise the most recent one.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with the shadow package manager, so package lookups find it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Intent nextStarted(AppActivity activity) {
        // Takes the next started intent off the shadow's queue, so successive calls return
        // successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Writes a small picture as a camera or a gallery would. */
    static void writePicture(OutputStream out) throws IOException {
        // An 8 × 8 red bitmap keeps the JPEG tiny.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The stream is closed here, so the caller hands over ownership of it.
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    static File writePicture(File file) throws IOException {
        writePicture(new FileOutputStream(file));
        return file;
    }
}
