/*
 * Tests own photos as backgrounds by driving the real picker activity. pickOwnPhoto writes a
 * one-colour PNG into the public Pictures folder, taps the add tile, clicks that photo in the
 * picker, and hands the picker's result back to the editor. The editor must then copy the photo
 * into its own background folder. The tests check three things: pixels of the drawn avatar, the
 * background grid after a restart, and the long-press menu, which must offer delete only for such
 * copies. The inherited activity, controller and idle/pixel helpers carry state between these
 * steps.
 */
package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.ui.activity.MengActivity;
import cn.qz.q.avatar.utils.Utils;

import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Own photos as backgrounds: picked from the Pictures folder, kept in the app, deleted by a long press. */
public class BackgroundTest extends MengTestBase {
    /**
     * Two clearly different fills, so one pixel read tells which photo is the background.
     */
    private static final int PHOTO = Color.rgb(250, 40, 160), TEAL = Color.rgb(0, 128, 128);

    @Test
    public void ownPhotoBecomesBackgroundAndItsTileStays() throws Exception {
        start();
        String copy = pickOwnPhoto(PHOTO, 800, 1000);
        assertTrue("no copy in the app's folder", new File(copy).isFile());
        // The read pixel, in hex, is the failure message; the second check samples a point far
        // from AT_BG, so the photo fills more than one spot.
        assertTrue(Integer.toHexString(pixel(AT_BG)), near(PHOTO, pixel(AT_BG)));
        assertTrue(near(PHOTO, pixel(new int[]{590, 590})));

        // A full stop and a new start check that the copy outlives the activity, both as the
        // background choice and as a grid tile.
        controller.pause().stop().destroy();
        start();
        GridView grid = openTab(TAB_BG);
        // Five tiles are the four present with no own photo (the delete test ends at four) plus
        // the copy, which is the fifth at index 4.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(copy, ((DataNode) grid.getAdapter().getItem(4)).getIcon());
    }

    @Test
    public void longPressDeletesOnlyOwnPhotos() throws Exception {
        start();
        String copy = pickOwnPhoto(PHOTO, 800, 1000);
        GridView grid = openTab(TAB_BG);

        // Clearing the recorded dialogs lets a null latest dialog prove that the built-in tile
        // opened none.
        ShadowDialog.reset();
        // Position 1 is a built-in background: the listener returns false and shows nothing.
        assertFalse(longPress(grid, 1));
        assertNull("a built-in background offers a menu", ShadowDialog.getLatestDialog());

        // The copy at position 4 is handled, and its menu's first item is delete; the click goes
        // through performItemClick with an item view from the adapter, as a tap would.
        assertTrue(longPress(grid, 4));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("delete", items.getAdapter().getItem(0));
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // Lets posted work finish before the file and the grid are checked.
        idle(400);
        assertFalse("the copy is not deleted", new File(copy).exists());
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aBiggerOwnPhotoAfterASmallerOneBecomesTheBackground() throws Exception {
        start();
        // A 300x300 photo first, then an 800x1000 one: the second must replace the first, not be
        // kept out by the earlier smaller one.
        pickOwnPhoto(TEAL, 300, 300);
        assertTrue(near(TEAL, pixel(AT_BG)));
        pickOwnPhoto(PHOTO, 800, 1000);
        assertTrue(Integer.toHexString(pixel(AT_BG)), near(PHOTO, pixel(AT_BG)));
    }

    @Test
    public void aCancelledPickerRecordsNothing() {
        start();
        // Tile 0 of the background tab is the add tile; tapping it starts the image picker for a
        // result.
        tapTile(openTab(TAB_BG), 0);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ISListActivity.class.getName(), asked.intent.getComponent().getClassName());
        // A cancel with no data must leave no layer named AddIconString and keep the first
        // background.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle(400);
        for (Object layer : (List<?>) staticField("list")) {
            assertNotEquals(MengActivity.AddIconString, ((PeopleInfo) layer).getFilename());
        }
        assertTrue(near(BG1, pixel(AT_BG)));
    }

    /** Taps the add tile, picks the one photo in Pictures (written anew in the colour and size) and hands the
     * picker's answer back; returns the new copy. */
    private String pickOwnPhoto(int color, int width, int height) throws Exception {
        // mkdirs because the folder may not exist yet; the same me.png is rewritten each call, so
        // the picker lists one photo.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The folder's listing before the pick; list() gives null while the folder does not exist,
        // which is counted as zero below.
        String[] before = new File(Utils.getMyBgPath(activity)).list();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tapTile(openTab(TAB_BG), 0);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the very intent the editor started; the first row's first child
        // is reached by position under android.R.id.content, so the picker's layout order matters.
        ActivityController<ISListActivity> picker = Robolectric.buildActivity(ISListActivity.class, asked.intent).setup();
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        // The picker must answer RESULT_OK; its intent is then fed to the editor as the platform
        // would return it, after the picker is torn down.
        Intent result = shadowOf(picker.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        picker.pause().stop().destroy();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idle(400);

        File[] own = new File(Utils.getMyBgPath(activity)).listFiles();
        // Exactly one new file per pick.
        assertEquals((before == null ? 0 : before.length) + 1, own.length);
        // Sorted by path, the last entry is taken as the new copy.
        Arrays.sort(own);
        return own[own.length - 1].getPath();
    }

    private static boolean longPress(GridView grid, int position) {
        // Calls the grid's long-click listener directly with an adapter-built view, passing the
        // position as the id as well.
        boolean handled = grid.getOnItemLongClickListener().onItemLongClick(grid,
                grid.getAdapter().getView(position, null, grid), position, position);
        idle(400);
        return handled;
    }
}
