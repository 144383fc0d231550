// The start command's host: Robolectric stands in for the Android device. It starts the backend
// stand-in (stubs/data; -Ddelve.backend=off leaves it stopped), launches the manifest's launcher
// activity Page1, follows each activity the app starts, then prints what the screen shows (the
// texts of the visible views, and of a dialog when one is up) and saves target/screen.png.
// Run: mvn -q test -Dtest=StartApp
package delvehost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortelio.delveSE.Page1;

import delvebackend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        String basedir = System.getProperty("delve.basedir", ".");
        BackendServer backend = "off".equals(System.getProperty("delve.backend")) ? null
                : BackendServer.start(Integer.parseInt(System.getProperty("delve.proxy.port")), new File(basedir, "stubs/data"));
        try {
            Activity activity = Robolectric.buildActivity(Page1.class).setup().visible().get();
            long last = System.currentTimeMillis();
            long end = last + 20000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - last < 3000) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, next).setup().visible().get();
                    last = System.currentTimeMillis();
                }
            }
            System.out.println("== screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File(basedir, "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png);
        } finally {
            if (backend != null) backend.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
