package cn.qz.q.avatar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.qz.q.avatar.ui.activity.MengActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Starts MengActivity in the host as the app is started, and taps its views as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MengTestBase {
    // the default avatar's colours and probe points on the 600x600 canvas (see src/main/assets)
    protected static final int BG1 = Color.rgb(200, 225, 255), FACE1 = Color.rgb(250, 210, 170), HAIR1 = Color.rgb(110, 60, 20);
    protected static final int[] AT_BG = {20, 20}, AT_FACE = {300, 400}, AT_HAIR = {300, 100}, AT_EYE = {205, 290};
    protected static final int TAB_BG = 0, TAB_FACE = 1, TAB_EYES = 2, TAB_HAIR = 3, TAB_HAIR_COLOR = 4, TAB_TEXT = 5;

    protected ActivityController<MengActivity> controller;
    protected MengActivity activity;

    @Before
    public void hostMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void destroy() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected MengActivity start() {
        controller = Robolectric.buildActivity(MengActivity.class).setup();
        activity = controller.get();
        idle(200);
        return activity;
    }

    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The avatar as the face view shows it. */
    protected Bitmap avatar() {
        idle(0);
        return ((BitmapDrawable) faceView().getDrawable()).getBitmap();
    }

    protected int pixel(int[] at) {
        return avatar().getPixel(at[0], at[1]) | 0xFF000000;
    }

    protected ImageView faceView() {
        return (ImageView) staticField("faceView");
    }

    protected static Object staticField(String name) {
        try {
            Field f = MengActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void tap(int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle(400);
    }

    /** Taps the tab icon and returns that tab's tile grid. */
    protected GridView openTab(int tab) {
        tap(3000 + tab);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View grid = pager.getChildAt(i).findViewById(R.id.gridView1);
            if (grid != null && ((GridView) grid).getAdapter() != null
                    && ((cn.qz.q.avatar.ui.adapter.PuzzleViewAdapter) ((GridView) grid).getAdapter()).getTabPos() == tab) {
                return (GridView) grid;
            }
        }
        throw new AssertionError("no grid for tab " + tab);
    }

    protected void tapTile(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(400);
    }

    protected static boolean near(int c1, int c2) {
        return Math.abs(Color.red(c1) - Color.red(c2)) < 8 && Math.abs(Color.green(c1) - Color.green(c2)) < 8
                && Math.abs(Color.blue(c1) - Color.blue(c2)) < 8;
    }
}
