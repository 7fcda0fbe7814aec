/*
 * Starts the app's launcher activity under Robolectric on a 360x640dp xhdpi screen, waits for the
 * grid thumbnails to get their images, draws the whole window into a PNG, and prints the toolbar
 * title and each thumbnail's image and view sizes. Both the wait loop and the report rely on
 * loaded, which counts grid children whose thumbnail holds a drawable.
 */
package com.mivorio.dev614544.app687858;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, in Robolectric: mvn -q test -Dtest=StartGallery
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGallery {
    @Test
    public void start() throws Exception {
        // The launcher intent is limited to this app's package, so resolveActivity finds the app's
        // own entry activity, whose class is then loaded by name.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so the grid exists before it
        // is looked up.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Polls at most 100 times with 50 ms sleeps (about five seconds), idling the main looper
        // each round so posted image loads can run; it ends early only once every adapter item has
        // an attached child with a drawable.
        for (int i = 0; i < 100 && loaded(grid) < grid.getAdapter().getItemCount(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 720x1280 px is 360x640 dp at the xhdpi factor of 2 from the config qualifiers.
        int width = 720, height = 1280;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-gallery.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + launcher.getSimpleName() + ": toolbar title \"" + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + "\"");
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails that still have no image are left out of the report.
            if (thumbnail.getDrawable() != null)
                System.out.println("  thumbnail " + i + ": " + thumbnail.getDrawable().getIntrinsicWidth() + "x"
                        + thumbnail.getDrawable().getIntrinsicHeight() + " px, shown at " + thumbnail.getWidth() + "x" + thumbnail.getHeight());
        }
        System.out.println("Screenshot: target/start-gallery.png");
    }

    /**
     * Counts attached children only, so items outside the laid-out grid never count as loaded.
     */
    private static int loaded(RecyclerView grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
                count++;
        return count;
    }
}
