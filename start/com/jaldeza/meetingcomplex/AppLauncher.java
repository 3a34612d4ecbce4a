package com.jaldeza.meetingcomplex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import sites.MeetingSites;

/**
 * The start command: runs MainActivity under Robolectric, the host here, against the stand-in
 * meeting sites, prints what the screen shows and saves a PNG of the window.
 * Run it with: mvn -q test-compile exec:java [-Dexec.args=DATA_FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AppLauncher {
    public static void main(String[] args) {
        // Robolectric loads this class again, so the file goes through a property both loaders see.
        System.setProperty("sites.data", args.length > 0 ? args[0] : "stubs/sites/meetings.txt");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's main thread is not a daemon, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MeetingSites sites = new MeetingSites(System.getProperty("sites.data"));
        System.out.println("Stand-in meeting sites on 127.0.0.1:" + sites.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 30000; activity.parseResult == null; Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no list was shown in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On a first run the drawer opens by itself; the home button closes it, as a user would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.lvMeetings);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup) {
                System.out.println(String.format("%2d. %s | %s | %s | %s", i + 1,
                        text(row, R.id.tvMeetingLvItemTitle), text(row, R.id.tvMeetingLvItemDate),
                        text(row, R.id.tvMeetingLvItemAdress), text(row, R.id.tvMeetingLvItemTag)));
            } else {
                System.out.println("    " + ((TextView) row).getText());
            }
        }

        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        sites.stop();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
