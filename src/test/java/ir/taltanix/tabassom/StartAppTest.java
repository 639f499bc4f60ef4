package ir.taltanix.tabassom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on Robolectric: launches it as Android does, through the manifest's launcher
 * intent, with the server stand-in running. With -Dtabassom.mobile=<number> that member signs in
 * first and the process ends, so the session stored in the preferences opens the main screen.
 * Prints the texts the screen shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {
    @Test
    public void launchesTheApp() throws Exception {
        String mobile = System.getProperty("tabassom.mobile", "");
        if (!mobile.isEmpty()) {
            signIn(mobile);
            endProcess();
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) screen = launch(next);
        settle(2000);
        String text = screenText(screen);
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + text);
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(text.contains(mobile.isEmpty() ? "ارسال کد" : "اعلانات"));
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
