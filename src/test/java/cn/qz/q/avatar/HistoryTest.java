/*
 * Drives the avatar editor and its history screen through the MengTestBase helpers, sharing the
 * base's activity, photo and controller fields. Each test starts the editor, saves one or more
 * avatars into the myFace folder, and opens PhotoActivity from the arc menu or the drawer. It then
 * taps grid items, popup buttons and dialog buttons and checks the outcome in three ways: saved
 * file counts, pixel colours at the base's probe points, and intents recorded by Robolectric
 * shadows. Order matters throughout: start before anything else, and openHistory before grid,
 * tapPhoto or popupTap.
 */
package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.qz.q.avatar.ui.activity.MengActivity;
import cn.qz.q.avatar.ui.activity.PhotoActivity;
import cn.qz.q.avatar.ui.dialog.Dia_dele;
import cn.qz.q.avatar.ui.dialog.Dia_saveEdit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The history screen and what it does with a saved avatar. */
public class HistoryTest extends MengTestBase {

    @Test
    public void saveOfAnAvatarFromHistoryOverwritesSavesAsOrCancels() {
        // Editing a history avatar means a later save offers Dia_saveEdit instead of Dia_save.
        // Tile 1 of the hair tab gives HAIR2.
        start();
        save();
        String path = saved()[0].getPath();
        openHistory();
        tapPhoto(0);
        popupTap(R.id.edit);
        tapTile(openTab(TAB_HAIR), 1);

        // Button 6 leaves one file still showing HAIR1. Button 4 rewrites that same file with
        // HAIR2. Button 5 adds a second file.
        answerSaveEdit(6);
        assertEquals(1, saved().length);
        assertHair(HAIR1, BitmapFactory.decodeFile(path));
        answerSaveEdit(4);
        assertEquals(1, saved().length);
        assertHair(HAIR2, BitmapFactory.decodeFile(path));
        answerSaveEdit(5);
        assertEquals(2, saved().length);
    }

    @Test
    public void historyOpensOnlyWhenSomethingIsSaved() {
        start();
        arc(HISTORY);
        // The expected toast text, leading space included, must match exactly, and no activity may
        // have been started.
        assertEquals(" No saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        save();
        // After one save the drawer's history row starts PhotoActivity for a result.
        navTap(activity, NAV_HISTORY);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void gridShowsNewestFirstAndATapOpensThePopup() {
        start();
        save();
        tapTile(openTab(TAB_HAIR), 1);
        save();
        openHistory();
        GridView grid = grid();
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: the second save, with HAIR2, sits at position 0. The thumbnail is scaled,
        // so the hair probe (300, 100) on the 600 canvas becomes (w/2, h/6).
        Bitmap first = ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable()).getBitmap();
        assertTrue(near(HAIR2, first.getPixel(first.getWidth() / 2, first.getHeight() / 6)));

        // Position 1 is the older HAIR1 avatar; the popup shows it as its photo view's background
        // together with its four buttons.
        tapPhoto(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertHair(HAIR1, ((BitmapDrawable) popup.getContentView().findViewById(R.id.photo).getBackground()).getBitmap());
        for (int id : new int[]{R.id.share, R.id.edit, R.id.setWal, R.id.del}) {
            assertTrue(popup.getContentView().findViewById(id).isShown());
        }
    }

    @Test
    public void shareAndWallpaperFromHistoryUseTheChosenFile() throws Exception {
        start();
        save();
        String older = saved()[0].getPath();
        tapTile(openTab(TAB_HAIR), 1);
        save();
        openHistory();
        tapPhoto(1);
        // Discards activities recorded earlier, so the next one taken is the share chooser and the
        // check after it proves a single tap starts exactly one.
        shadowOf(photo).clearNextStartedActivities();
        popupTap(R.id.share);
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertNull("one chooser per tap", shadowOf(photo).getNextStartedActivity());
        // The chooser wraps the send intent in EXTRA_INTENT. Its stream URI must come from the
        // file provider, point at the tapped older file, and decode to HAIR1 through the content
        // resolver.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.qz.q.avatar.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(older));
        assertHair(HAIR1, BitmapFactory.decodeStream(photo.getContentResolver().openInputStream(uri)));

        popupTap(R.id.setWal);
        assertHair(HAIR1, wallpaper(photo));
        assertEquals(photo.getString(R.string.setWallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editFromHistoryShowsTheSavedPartsColoursAndMoves() {
        start();
        Bitmap saved = madeAvatar();
        save();
        // Resetting changes the hair pixel, so the later match can only come from the edit
        // restoring the saved avatar.
        arc(RESET);
        assertFalse(near(saved.getPixel(AT_HAIR[0], AT_HAIR[1]), pixel(AT_HAIR)));
        openHistory();
        tapPhoto(0);
        popupTap(R.id.edit);
        assertTrue(photo.isFinishing());
        assertShows(saved);
    }

    @Test
    public void editFromHistoryOpenedOutsideTheEditorArrivesByIntent() {
        start();
        Bitmap saved = madeAvatar();
        save();
        // With the editor destroyed, PhotoActivity is built from an intent with key "main" and a
        // data bundle holding pos 0. Its edit button then has to start a new editor.
        controller.pause().stop().destroy();
        Bundle data = new Bundle();
        data.putInt("pos", 0);
        Intent main = new Intent().putExtra("key", "main").putExtra("data", data);
        photoController = Robolectric.buildActivity(PhotoActivity.class, main).setup();
        photo = photoController.get();
        idle(100);
        popupTap(R.id.edit);
        // The recorded editor intent builds a fresh MengActivity, and 400 ms of idling lets it
        // apply the saved parts before comparing.
        Intent editor = shadowOf(photo).getNextStartedActivity();
        controller = Robolectric.buildActivity(MengActivity.class, editor).setup();
        activity = controller.get();
        idle(400);
        assertShows(saved);
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheFile() {
        start();
        save();
        tapTile(openTab(TAB_HAIR), 1);
        save();
        openHistory();
        tapPhoto(0);
        popupTap(R.id.del);
        // Button 5 keeps both files and both grid items; button 4 below deletes the tapped newest
        // file.
        answerDele(5);
        assertEquals(2, saved().length);
        assertEquals(2, grid().getAdapter().getCount());

        // Advances the main looper 600 ms, so work still queued from the first popup round runs
        // before the second tap.
        idle(600);
        tapPhoto(0);
        String newest = (String) grid().getAdapter().getItem(0);
        popupTap(R.id.del);
        answerDele(4);
        assertFalse(new File(newest).exists());
        assertEquals(1, saved().length);
        assertEquals(1, grid().getAdapter().getCount());
    }

    @Test
    public void historyDrawerCreatesRandomisesAndRates() throws Exception {
        start();
        save();
        tapTile(openTab(TAB_HAIR), 1);
        openHistory();
        // Hair was switched to HAIR2 after saving, yet the create row is expected to bring the
        // editor back to HAIR1.
        navTap(photo, NAV_CREATE);
        assertTrue(photo.isFinishing());
        idle(400);
        assertTrue(near(HAIR1, pixel(AT_HAIR)));

        // With every random pick landing on the last list item, the expected colours are the last
        // background and the last hair.
        setRandom(-1);
        openHistory();
        navTap(photo, NAV_RANDOM);
        assertTrue(photo.isFinishing());
        idle(400);
        assertTrue(near(Color.rgb(215, 245, 215), pixel(AT_BG)));
        assertTrue(near(Color.rgb(225, 190, 70), pixel(AT_HAIR)));

        openHistory();
        navTap(photo, NAV_RATE);
        // The rate row opens the store page for this package with ACTION_VIEW.
        Intent rate = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=cn.qz.q.avatar"), rate.getData());
    }

    /** hair2 coloured c01 and dragged 20 px to the right. */
    private Bitmap madeAvatar() {
        // Chooses hair tile 1 and colour tile 1, then goes back to the hair tab before dragging. A
        // down at (100, 100) and a move to (120, 100) shift the hair 20 px right.
        tapTile(openTab(TAB_HAIR), 1);
        tapTile(openTab(TAB_HAIR_COLOR), 1);
        openTab(TAB_HAIR);
        touch(faceView(), MotionEvent.ACTION_DOWN, 100, 100);
        touch(faceView(), MotionEvent.ACTION_MOVE, 120, 100);
        touch(faceView(), MotionEvent.ACTION_UP, 120, 100);
        idle(100);
        // The copy keeps the returned bitmap independent of whatever the face view displays later.
        return avatar().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The editor shows the same avatar (the eyes, which blink, aside). */
    private void assertShows(Bitmap expected) {
        Bitmap now = avatar();
        // Samples a 24 x 24 grid from 10 to 585 in steps of 25 and skips the box x 180–420, y
        // 240–330 that holds the eyes. Each failure message gives the coordinates.
        for (int y = 10; y < 600; y += 25) {
            for (int x = 10; x < 600; x += 25) {
                if (!(x > 180 && x < 420 && y > 240 && y < 330)) {
                    assertTrue(x + "," + y, near(expected.getPixel(x, y), now.getPixel(x, y)));
                }
            }
        }
    }

    private static void assertHair(int hair, Bitmap b) {
        assertTrue(near(FACE1, b.getPixel(AT_FACE[0], AT_FACE[1])));
        // The failure message prints the actual hair pixel in hex.
        assertTrue(Integer.toHexString(b.getPixel(AT_HAIR[0], AT_HAIR[1])), near(hair, b.getPixel(AT_HAIR[0], AT_HAIR[1])));
    }

    private void answerSaveEdit(int button) {
        idle(10);
        // The 10 ms idle and the arc tap repeat what save does, but the dialog here must be
        // Dia_saveEdit, which appears for an avatar opened from history.
        arc(SAVE);
        Dialog dia = ShadowDialog.getLatestDialog();
        assertTrue(dia instanceof Dia_saveEdit && dia.isShowing());
        dia.findViewById(button).performClick();
        idle(100);
    }

    private void answerDele(int button) {
        Dialog dia = ShadowDialog.getLatestDialog();
        assertTrue(dia instanceof Dia_dele && dia.isShowing());
        dia.findViewById(button).performClick();
        idle(100);
    }
}
