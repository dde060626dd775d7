package com.jalratra.snake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Set;

/**
 * The start: opens the manifest's launcher activity on Robolectric as Android does, writes a
 * screenshot of it to target/menu.png and prints what it shows. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Android hands URL content back as the connection's stream whatever its type; this JVM
        // hands an image back as an image producer, which MyAds can't read as a stream.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The promo strip downloads on threads of its own: wait for them, 5 s at most, then let
        // the pictures that they posted land. Robolectric's own threads are daemons or wait for work.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> !before.contains(thread) && !thread.isDaemon()
                        && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)); )
            Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launcher.getSimpleName() + " shows (screenshot in target/menu.png):");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    static void print(View view, String indent) {
        String line = view.getClass().getSimpleName();
        if (view instanceof TextView)
            line += " \"" + ((TextView) view).getText() + "\"" + (((TextView) view).getCompoundDrawables()[1] != null ? " with a picture" : "");
        if (view instanceof ImageView)
            line += ((ImageView) view).getDrawable() != null ? " with a picture" : " (empty)";
        System.out.println(indent + line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
