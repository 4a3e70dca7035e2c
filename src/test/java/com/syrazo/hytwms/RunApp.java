/*
 * Runs the app end to end for screenshots. The launcher activity is looked up from the package
 * manager rather than named; the credentials are typed, its screen is saved, and the first button
 * in its view tree is clicked. The activity that sign-in starts is then built from its recorded
 * intent and saved as well. save lays each window out at a fixed pixel size and writes it as a
 * PNG.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the normal test run (not named *Test): starts the server replacement, launches the
 * manifest's launcher activity, signs in through it and saves pictures of both screens under
 * target/screens/. Run: mvn test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("launcher activity", launch);
        // The class is taken from the launch intent, so the run follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText("courier1");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        save(login, "login.png");

        // firstButton is expected to hit the sign-in button; the next started intent is then the
        // screen that sign-in opens.
        firstButton(login.getWindow().getDecorView()).performClick();
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("screen after sign-in", next);
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        save(Robolectric.buildActivity(home, next).setup().get(), "home.png");
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // 720 × 1280 pixels is 360 × 640 dp at xhdpi's factor of 2, the size set in @Config.
        int w = 720, h = 1280;
        // Measuring and laying out at exact sizes fixes the picture's size, whatever size the
        // window itself has.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With native graphics mode, draw writes real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        // The runapp.dir property overrides the folder, and mkdirs creates it if it is missing.
        File dir = new File(System.getProperty("runapp.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
