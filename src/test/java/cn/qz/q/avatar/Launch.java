package cn.qz.q.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import cn.qz.q.avatar.ui.activity.MengActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: runs the launcher activity MengActivity in its host (Robolectric), saves what is on screen
 * to target/screen.png and prints the number of tabs and the size of the saved screen.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Robolectric's media player needs media info for every source it is given; each one gets
        // 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MengActivity> controller = Robolectric.buildActivity(MengActivity.class).setup();
        MengActivity activity = controller.get();
        // Advances the clock 200 ms and then runs whatever is due, so the started screen has
        // settled.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // Uses the decor's size after layout; a zero size would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // Relative to the working directory, which is the project root when run through Maven.
        File out = new File("target/screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        LinearLayout tabs = activity.findViewById(R.id.linearLayout1);
        System.out.println("tabs: " + tabs.getChildCount() + ", screen: " + screen.getWidth() + "x" + screen.getHeight()
                + " saved to " + out.getPath());
        // Destroying the activity stops its player and handlers.
        controller.destroy();
    }
}
