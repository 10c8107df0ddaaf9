/*
 * Shared harness for the editor tests: it starts MengActivity with Robolectric's native graphics
 * and acts on its views the way a user would. After each action the main looper is advanced, so
 * tasks the app posts run before the caller checks anything. Private fields are reached by
 * reflection, and the probe colours and points are fixed for the 600 x 600 avatar canvas. start
 * has to run before the activity helpers, and openHistory before grid, tapPhoto and popupTap.
 * After each test, destroy tears down whichever screens are still alive.
 */
package cn.qz.q.avatar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.qz.q.avatar.ui.activity.MengActivity;
import cn.qz.q.avatar.ui.activity.PhotoActivity;
import cn.qz.q.avatar.ui.dialog.Dia_save;
import cn.qz.q.avatar.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** Starts MengActivity in the host as the app is started, and taps its views as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MengTestBase {
    // the default avatar's colours and probe points on the 600x600 canvas (see src/main/assets)
    protected static final int BG1 = Color.rgb(200, 225, 255), FACE1 = Color.rgb(250, 210, 170), HAIR1 = Color.rgb(110, 60, 20);
    /**
     * Probe points as {x, y} on the 600 x 600 canvas; pixel reads the avatar at them.
     */
    protected static final int[] AT_BG = {20, 20}, AT_FACE = {300, 400}, AT_HAIR = {300, 100}, AT_EYE = {205, 290};
    /**
     * Tab indices; each tab's icon has the view id 3000 plus its index, as openTab and openTextTab
     * use.
     */
    protected static final int TAB_BG = 0, TAB_FACE = 1, TAB_EYES = 2, TAB_HAIR = 3, TAB_HAIR_COLOR = 4, TAB_TEXT = 5;
    /**
     * The hair colour that tile 1 of the hair tab produces, as the history tests expect.
     */
    protected static final int HAIR2 = Color.rgb(45, 45, 50);
    // the arc menu's items
    protected static final int WALLPAPER = 0, SHARE = 1, SAVE = 2, RESET = 3, HISTORY = 4, SOUND = 5;
    // the drawer's rows
    protected static final int NAV_CREATE = 0, NAV_RANDOM = 1, NAV_HISTORY = 2, NAV_RATE = 3;

    /**
     * Set by start, and replaced by tests that rebuild the editor from an intent.
     */
    protected ActivityController<MengActivity> controller;
    protected MengActivity activity;
    /** The history screen, once a test opens it. */
    protected ActivityController<PhotoActivity> photoController;
    /**
     * Null until openHistory or a test builds PhotoActivity itself.
     */
    protected PhotoActivity photo;

    @Before
    public void hostMedia() {
        // Every data source gets a 1000 ms clip with no preparation delay, so sounds the activity
        // loads play in the shadow player instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void destroy() {
        // Skips screens a test already destroyed. The history screen goes first because it was
        // opened over the editor.
        if (photoController != null && !photo.isDestroyed()) {
            photoController.pause().stop().destroy();
        }
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected MengActivity start() {
        controller = Robolectric.buildActivity(MengActivity.class).setup();
        activity = controller.get();
        // 200 ms lets the activity's posted startup work finish before the first tap.
        idle(200);
        return activity;
    }

    protected static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The avatar as the face view shows it. */
    protected Bitmap avatar() {
        // Running pending tasks first makes the drawable reflect the latest change.
        idle(0);
        return ((BitmapDrawable) faceView().getDrawable()).getBitmap();
    }

    protected int pixel(int[] at) {
        // Forces the alpha byte to 0xFF so the result reads as an opaque colour.
        return avatar().getPixel(at[0], at[1]) | 0xFF000000;
    }

    protected ImageView faceView() {
        // faceView is a static field of MengActivity, so it is read without an instance.
        return (ImageView) staticField("faceView");
    }

    protected static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, not its superclasses;
            // a missing field becomes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        // 400 ms covers the page changes and loading a tap can start.
        idle(400);
    }

    /** Taps the tab icon and returns that tab's tile grid. */
    protected GridView openTab(int tab) {
        tap(3000 + tab);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The ViewPager may hold several pages, so each grid is matched by its adapter's
        // getTabPos. A tab whose page is not built fails with an AssertionError.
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
        // Uses a freshly made adapter view, with the position doubling as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(400);
    }

    protected static boolean near(int c1, int c2) {
        // Each RGB channel must differ by less than 8 and alpha is ignored. For example, (110, 60,
        // 20) is near (117, 60, 20) but not near (118, 60, 20).
        return Math.abs(Color.red(c1) - Color.red(c2)) < 8 && Math.abs(Color.green(c1) - Color.green(c2)) < 8
                && Math.abs(Color.blue(c1) - Color.blue(c2)) < 8;
    }

    protected static int resId(Drawable d) {
        // Null gives 0; otherwise this is the resource id the shadow recorded when the drawable
        // was created.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** The first view of the type in v's tree, v itself included. */
    protected static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and parent before children, so the first match in layout order wins.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime and meta state is 0; the event is
        // recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle(0);
    }

    /** Taps the text tab's icon and returns the tab. */
    protected View openTextTab() {
        tap(3000 + TAB_TEXT);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The text tab is the page that contains the textAdd view.
            if (pager.getChildAt(i).findViewById(R.id.textAdd) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no text tab");
    }

    /** Makes the random button choose item 0 (pick 0) or the last item (pick -1) of every list. */
    protected void setRandom(final int pick) {
        try {
            Field f = MengActivity.class.getDeclaredField("random");
            f.setAccessible(true);
            // Replaces the activity's private random field, so setRandom must follow start. Only
            // nextInt(int) is changed: with bound 5, pick 0 returns 0 and pick -1 returns 4.
            f.set(activity, new Random() {
                @Override
                public int nextInt(int bound) {
                    return pick < 0 ? bound - 1 : pick;
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // --- the arc menu, save and the history screen

    /** Opens the drawer with the menu button and taps its row. */
    protected static void navTap(Activity a, int row) {
        // View 1001 opens the drawer. Rows are read as children of nav_view's first child's first
        // child, so the drawer keeps this nesting.
        a.findViewById(1001).performClick();
        idle(100);
        ViewGroup nav = a.findViewById(R.id.nav_view);
        ((ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getChildAt(row).performClick();
        idle(100);
    }

    protected ViewGroup arcMenu() {
        return (ViewGroup) field(activity, "arcMenu");
    }

    protected ImageView arcItem(int k) {
        return arcMenu().findViewById(k);
    }

    /** Opens the arc menu with its trigger and taps item k. */
    protected void arc(int k) {
        // Child 0 of the arc menu is its trigger; items are then found by view ids equal to the
        // constants above.
        arcMenu().getChildAt(0).performClick();
        idle(100);
        arcItem(k).performClick();
        idle(400);
    }

    /** Taps save in the arc menu: a new avatar gets Dia_save, which is closed with its button. */
    protected void save() {
        idle(10);
        arc(SAVE);
        Dialog dia = ShadowDialog.getLatestDialog();
        // A new avatar must get Dia_save, and its ok button closes it.
        assertTrue(dia instanceof Dia_save && dia.isShowing());
        dia.findViewById(R.id.ok).performClick();
        idle(100);
    }

    /** The saved avatars, oldest first. */
    protected File[] saved() {
        // listFiles gives null when myFace does not exist yet, which is reported as no saves.
        // Arrays.sort orders the files by path name.
        File[] files = new File(Utils.getFilesDirPath(activity) + "/myFace").listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** Taps history in the arc menu and starts the PhotoActivity it asks for. */
    protected void openHistory() {
        arc(HISTORY);
        // Robolectric only records the requested start, so the PhotoActivity is built here from
        // the recorded intent; taking it also removes it from the queue.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        photoController = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        photo = photoController.get();
        idle(100);
    }

    protected GridView grid() {
        // gridView is a private field of PhotoActivity.
        return (GridView) field(photo, "gridView");
    }

    protected void tapPhoto(int pos) {
        GridView grid = grid();
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle(100);
    }

    /** Taps a button of the history's photo popup. */
    protected void popupTap(int id) {
        // Uses the application's most recently shown popup, so tapPhoto must come first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(100);
    }

    /** Waits for the wallpaper the app sets in the background and returns it. */
    protected static Bitmap wallpaper(Context c) {
        WallpaperManager wm = WallpaperManager.getInstance(c);
        // The wallpaper arrives from a background thread, so this polls up to 200 times at 10 ms,
        // about two seconds, and gives up quietly with null.
        for (int i = 0; i < 200 && shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            sleep(10);
        }
        // Extra time plus idling lets work the app posts after setting the wallpaper, such as its
        // toast, run.
        sleep(20);
        idle(0);
        return shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Idles after each sleep so main-thread tasks posted during the wait run too.
        idle(0);
    }
}
