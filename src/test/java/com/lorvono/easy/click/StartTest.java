/*
 * Replays a cold start: the launcher activity is looked up from the package manager instead of
 * being named, the splash delay is allowed to pass, and MainActivity is built from the very intent
 * the splash started. The test then checks the battery screen's fragment, title and time text.
 * Finally it draws the whole window into a PNG so it can be looked at.
 */
package com.lorvono.easy.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lorvono.easy.click.activity.MainActivity;
import com.lorvono.easy.click.battery.BatteryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/** The README's start command: the launcher leads to MainActivity's battery screen. */
public class StartTest extends TestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainActivityOnTheBatteryScreen() throws Exception {
        // A device holds the sticky battery state before the app starts.
        battery(80, 320);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Takes the first activity matching MAIN and LAUNCHER for this package; if there is none,
        // get(0) throws.
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);

        Activity splash = Robolectric.buildActivity(launcherClass).setup().get();
        // Longer than the splash's 1500 ms delay.
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);
        String title = title(main);
        assertEquals(main.getString(R.string.title_fragment_battery), title);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BatteryFragment);
        // The units are read from resources, so only the numbers are fixed; they are what the
        // battery screen shows for the 80 % level set at the start.
        assertEquals("14 " + main.getString(R.string.hour) + " 15 " + main.getString(R.string.minute),
                ((TextView) main.findViewById(R.id.tv_normal_mode)).getText().toString());

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path resolves against the test's working directory; the target directory must exist
        // or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity title: " + title);
        System.out.println("Window saved as target/main-activity.png");
    }
}
