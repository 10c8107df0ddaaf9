/*
 * Runs MengActivity the way a user does, with taps, drags and key presses, and judges each result
 * by sampling pixels of the drawn avatar at fixed points. The tests cover putting on, taking off
 * and recolouring parts, the custom colour dialog and its cancel, and undo and redo, including a
 * new change dropping the redo. They also cover random and reset, dragging the face and saving
 * that move, blink timing, the tab strip following the pager, and the arc menu's place and sound
 * switch. The constants are the flat colours of the other part variants at those points. The
 * helpers at the end predict colours, synthesise touches and measure views in window coordinates.
 */
package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.ui.view.ColorPickerView;
import cn.qz.q.avatar.utils.CmecyTools;
import cn.qz.q.avatar.utils.PropertiesConfig;
import cn.qz.q.avatar.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The editor's jobs, run as a user runs them: MengActivity, its assets, the views a user taps. */
public class EditorTest extends MengTestBase {
    /**
     * Colours of the second and third variants at the sample points; the first variants come from
     * the base class.
     */
    private static final int FACE2 = Color.rgb(205, 150, 110), HAIR2 = Color.rgb(45, 45, 50), HAIR3 = Color.rgb(225, 190, 70);
    private static final int EYE2B = Color.rgb(255, 250, 205), BALL1 = Color.rgb(40, 60, 170), BALL2 = Color.rgb(30, 130, 60);
    private static final int EYE2C = Color.rgb(90, 40, 90), BG3 = Color.rgb(215, 245, 215);
    /**
     * AT_BLINK is five pixels above AT_BALL, where an open eye shows BALL2 and a closed one EYE2C.
     */
    private static final int[] AT_BALL = {240, 290}, AT_BLINK = {240, 285};

    @Test
    public void putsOnAPart() {
        start();
        GridView faces = openTab(TAB_FACE);
        tapTile(faces, 1);
        // hex() puts the actual pixel and where it was read into the failure message.
        assertTrue(hex(AT_FACE), near(FACE2, pixel(AT_FACE)));
        // The tapped tile gets the selected background and tile 0 loses it, so selection moves
        // rather than adds.
        assertEquals(R.drawable.puzzle_item_bg_select, resId(faces.getAdapter().getView(1, null, faces).getBackground()));
        assertEquals(R.drawable.puzzle_item_bg, resId(faces.getAdapter().getView(0, null, faces).getBackground()));

        tapTile(openTab(TAB_EYES), 1);
        assertTrue(hex(AT_EYE), near(EYE2B, pixel(AT_EYE)));
        // One eye tile changes both the eye's white and its ball.
        assertTrue(hex(AT_BALL), near(BALL2, pixel(AT_BALL)));
    }

    @Test
    public void takesOffTheHair() {
        start();
        GridView hair = openTab(TAB_HAIR);
        tapTile(hair, 1);
        assertTrue(hex(AT_HAIR), near(HAIR2, pixel(AT_HAIR)));
        // Tapping the worn hair tile again takes the hair off, so the background shows where it
        // was.
        tapTile(hair, 1);
        assertTrue(hex(AT_HAIR), near(BG1, pixel(AT_HAIR)));

        tapTile(hair, 2);
        assertTrue(hex(AT_HAIR), near(HAIR3, pixel(AT_HAIR)));
        // Tile 3 is the clear tile, which also removes the hair.
        tapTile(hair, 3);
        assertTrue(hex(AT_HAIR), near(BG1, pixel(AT_HAIR)));
    }

    @Test
    public void recoloursTheHair() {
        start();
        int base = pixel(AT_HAIR);
        GridView colours = openTab(TAB_HAIR_COLOR);
        // shifted predicts the shader-free recolour: hair1 (110,60,20) to (190,30,30) moves each
        // channel by +80, -30 and +10 from the measured pixel.
        tapTile(colours, 1); // c01 (190,30,30) on hair1 (110,60,20)
        assertTrue(hex(AT_HAIR), near(shifted(base, HAIR1, Color.rgb(190, 30, 30)), pixel(AT_HAIR)));
        // The clear tile must give back the exact starting pixel.
        tapTile(colours, 4); // clear
        assertTrue(hex(AT_HAIR), near(base, pixel(AT_HAIR)));

        GridView hair = openTab(TAB_HAIR);
        tapTile(hair, 3); // clear tile: no hair
        // A copy of the bald avatar, to compare against after the refused recolour.
        Bitmap bald = avatar().copy(Bitmap.Config.ARGB_8888, false);
        ShadowToast.reset();
        // With no hair, a colour tap shows the no-colour toast and leaves the picture the same
        // pixel for pixel.
        tapTile(openTab(TAB_HAIR_COLOR), 3);
        assertEquals(activity.getString(R.string.Toast_noChangColor), ShadowToast.getTextOfLatestToast());
        assertTrue(bald.sameAs(avatar()));
    }

    @Test
    public void customColourFollowsTheFingerAndBackRestores() {
        start();
        // Colour tile 0 opens the custom colour dialog.
        tapTile(openTab(TAB_HAIR_COLOR), 0);
        Dialog dia = ShadowDialog.getLatestDialog();
        assertTrue(dia.isShowing());
        ColorPickerView cpv = find(dia.getWindow().getDecorView(), ColorPickerView.class);
        assertNotNull(cpv);
        // A width above zero shows the dialog was laid out, so the touch points below fall inside
        // the palette.
        assertTrue(cpv.getWidth() > 0);

        int under = touchPalette(cpv, cpv.getWidth() / 3, cpv.getHeight() * 3 / 4);
        // The hair takes the palette colour while the dialog is still open, before OK.
        assertTrue(hex(AT_HAIR) + " want " + Integer.toHexString(under), near(under, pixel(AT_HAIR)));
        dia.findViewById(4).performClick(); // OK
        idle(100);
        assertFalse(dia.isShowing());
        assertTrue(near(under, pixel(AT_HAIR)));

        tapTile(openTab(TAB_HAIR_COLOR), 0);
        Dialog dia2 = ShadowDialog.getLatestDialog();
        ColorPickerView cpv2 = find(dia2.getWindow().getDecorView(), ColorPickerView.class);
        // A second pick is shown live; Back, as a down and an up event, then closes the dialog and
        // brings back the colour accepted with OK.
        int other = touchPalette(cpv2, cpv2.getWidth() * 2 / 3, cpv2.getHeight() / 4);
        assertTrue(near(other, pixel(AT_HAIR)));
        dia2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dia2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(dia2.isShowing());
        assertTrue(hex(AT_HAIR) + " want " + Integer.toHexString(under), near(under, pixel(AT_HAIR)));
    }

    @Test
    public void undoAndRedo() {
        start();
        // View 1013 is undo and 1012 redo; with no change yet both show their disabled icons.
        ImageView undo = activity.findViewById(1013), redo = activity.findViewById(1012);
        assertEquals(R.mipmap.pbtn_undo_dis, resId(undo.getDrawable()));
        assertEquals(R.mipmap.pbtn_redo_dis, resId(redo.getDrawable()));
        tapTile(openTab(TAB_FACE), 1);
        tapTile(openTab(TAB_HAIR), 1);
        assertTrue(near(HAIR2, pixel(AT_HAIR)));

        // Undo reverts only the last change, the hair, keeps the face change, and enables redo.
        tap(1013);
        assertTrue(hex(AT_HAIR), near(HAIR1, pixel(AT_HAIR)));
        assertTrue(hex(AT_FACE), near(FACE2, pixel(AT_FACE)));
        assertEquals(R.mipmap.pbtn_redo, resId(redo.getDrawable()));
        // Redo puts the hair back and disables itself, as nothing is left to redo.
        tap(1012);
        assertTrue(hex(AT_HAIR), near(HAIR2, pixel(AT_HAIR)));
        assertTrue(near(FACE2, pixel(AT_FACE)));
        assertEquals(R.mipmap.pbtn_redo_dis, resId(redo.getDrawable()));

        // Two undos reach the start: default face and hair, undo disabled.
        tap(1013);
        tap(1013);
        assertTrue(hex(AT_FACE), near(FACE1, pixel(AT_FACE)));
        assertTrue(near(HAIR1, pixel(AT_HAIR)));
        assertEquals(R.mipmap.pbtn_undo_dis, resId(undo.getDrawable()));
    }

    @Test
    public void aNewChangeAfterUndoDropsTheRedo() {
        start();
        ImageView redo = activity.findViewById(1012);
        // Background, hair, undo, then a new face change: redo is disabled, so tapping it changes
        // nothing and the face, hair1 and background 3 stay.
        tapTile(openTab(TAB_BG), 3);
        tapTile(openTab(TAB_HAIR), 1);
        tap(1013);
        assertTrue(near(HAIR1, pixel(AT_HAIR)));
        assertEquals(R.mipmap.pbtn_redo, resId(redo.getDrawable()));
        tapTile(openTab(TAB_FACE), 1);
        assertEquals(R.mipmap.pbtn_redo_dis, resId(redo.getDrawable()));
        tap(1012);
        assertTrue(hex(AT_FACE), near(FACE2, pixel(AT_FACE)));
        assertTrue(hex(AT_HAIR), near(HAIR1, pixel(AT_HAIR)));
        assertTrue(near(BG3, pixel(AT_BG)));
    }

    @Test
    public void randomPicksAnItemInEveryTabButNeverTheAddPhotoTile() throws Exception {
        start();
        // With index 0 the background pick would be the add-photo tile; random must start no
        // activity, keep the first background and leave five layers.
        setRandom(0); // the first item of each list: for the background that is the add-photo tile
        tap(1004);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(hex(AT_BG), near(BG1, pixel(AT_BG)));
        assertEquals(5, layers().size());

        // -1 picks the last item of each list.
        setRandom(-1); // the last item of each list
        tap(1004);
        assertTrue(hex(AT_BG), near(BG3, pixel(AT_BG)));
        assertTrue(hex(AT_FACE), near(FACE2, pixel(AT_FACE)));
        assertTrue(near(EYE2B, pixel(AT_EYE)));
        assertTrue(near(BALL2, pixel(AT_BALL)));
        assertTrue(hex(AT_HAIR), near(HAIR3, pixel(AT_HAIR)));
    }

    @Test
    public void resetFromTheArcMenuGivesTheDefaultAvatar() {
        start();
        tapTile(openTab(TAB_FACE), 1);
        tapTile(openTab(TAB_HAIR), 2);
        tapTile(openTab(TAB_HAIR_COLOR), 1);
        ViewGroup arc = arcMenu();
        // Child 0 opens the arc menu and item 3 resets; idle lets the reset finish.
        arc.getChildAt(0).performClick();
        arc.findViewById(3).performClick();
        idle(400);
        assertTrue(hex(AT_FACE), near(FACE1, pixel(AT_FACE)));
        assertTrue(hex(AT_HAIR), near(HAIR1, pixel(AT_HAIR)));
        assertTrue(near(BG1, pixel(AT_BG)));
        assertTrue(near(BALL1, pixel(AT_BALL)));
    }

    @Test
    public void dragMovesTheFaceAndSavingKeepsTheMove() throws Exception {
        start();
        openTab(TAB_FACE);
        ImageView fv = faceView();
        // left lies inside the face's left edge and right lies outside its right edge, so a move
        // right swaps which one shows the face.
        int[] left = {185, 400}, right = {440, 400}; // inside / outside the face's left and right edges
        assertTrue(near(FACE1, pixel(left)));
        assertTrue(near(BG1, pixel(right)));
        // The face follows during MOVE, before UP; UP keeps it where it is.
        touch(fv, MotionEvent.ACTION_DOWN, 100, 200);
        touch(fv, MotionEvent.ACTION_MOVE, 120, 205); // 20 px right on the screen: about 38 on the canvas
        assertTrue(hex(left), near(BG1, pixel(left)));
        assertTrue(hex(right), near(FACE1, pixel(right)));
        touch(fv, MotionEvent.ACTION_UP, 120, 205);
        assertTrue(near(BG1, pixel(left)));
        assertTrue(near(FACE1, pixel(right)));

        ViewGroup arc = arcMenu();
        arc.getChildAt(0).performClick();
        // Item 2 saves the avatar into myFace, and the first file there is read back through
        // PropertiesConfig.
        arc.findViewById(2).performClick(); // save
        idle(200);
        String saved = new File(Utils.getFilesDirPath(activity) + "/myFace").listFiles()[0].getPath();
        @SuppressWarnings("unchecked")
        ArrayList<PeopleInfo> layers = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(activity).read(saved);
        // The face layer (sence 1) stores the finger's move in screen pixels, 20 and 5, not the
        // about 38 canvas pixels.
        for (PeopleInfo p : layers) {
            if (p.getSencePos() == 1) {
                assertEquals(20, p.getMovedX(), 0.01);
                assertEquals(5, p.getMovedY(), 0.01);
                return;
            }
        }
        // Reached only when no saved layer has sence 1.
        throw new AssertionError("no face layer saved");
    }

    @Test
    public void eyesBlinkEveryTwoSecondsAfterTheyArePutOn() {
        start();
        tapTile(openTab(TAB_EYES), 1); // eye2b + ball2, put on less than 1.5 s after the start
        // Samples every 50 ms for up to 5 s and records each switch between open and closed until
        // two blinks give four edges; every sample must be one of the two colours.
        int[] closed = new int[4]; // start and end of the first two blinks, in ms after the tap
        int n = 0;
        boolean was = false;
        for (int t = 0; t <= 5000 && n < 4; t += 50) {
            boolean now = near(EYE2C, pixel(AT_BLINK));
            assertTrue(hex(AT_BLINK), now || near(BALL2, pixel(AT_BLINK)));
            if (now != was) {
                closed[n++] = t;
                was = now;
            }
            idle(50);
        }
        assertEquals(4, n);
        // Edges at 1500, 1800, 3600 and 3900 ms pass: first blink within 1.0 to 2.5 s, each closed
        // 300 ms within 50, and 1800 ms from one reopening to the next closing.
        assertTrue("first blink at " + closed[0], closed[0] >= 1000 && closed[0] <= 2500);
        assertTrue("closed for " + (closed[1] - closed[0]), Math.abs(closed[1] - closed[0] - 300) <= 50);
        assertTrue("next blink " + (closed[2] - closed[1]) + " later", closed[2] - closed[1] >= 1800);
        assertTrue("closed for " + (closed[3] - closed[2]), Math.abs(closed[3] - closed[2] - 300) <= 50);
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        start();
        GridView hair = openTab(TAB_HAIR);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Opening a tab moves the pager to the same index; the hair grid has 4 tiles and is
        // visible.
        assertEquals(TAB_HAIR, pager.getCurrentItem());
        assertEquals(4, hair.getAdapter().getCount());
        assertTrue(hair.isShown());

        // Tab icons have ids 3000 plus their index; the strip's scroll view is three parents above
        // an icon.
        HorizontalScrollView strip = (HorizontalScrollView) activity.findViewById(3000).getParent().getParent().getParent();
        assertEquals(0, strip.getScrollX());
        // setCurrentItem stands where a swipe ends; frames() draws so the strip's smooth scroll
        // can run.
        pager.setCurrentItem(TAB_TEXT); // where a swipe ends
        frames();
        ImageView icon = activity.findViewById(3000 + TAB_TEXT);
        Bitmap pressed = CmecyTools.readBitmapFromAsset(activity, "icon/tab_text_p.png");
        // The selected tab shows its pressed icon asset and the highlight background, and the hair
        // tab loses that highlight.
        assertTrue(pressed.sameAs(((BitmapDrawable) icon.getDrawable()).getBitmap()));
        assertEquals(R.drawable.biao_select, resId(((View) icon.getParent()).getBackground()));
        assertNotEquals(R.drawable.biao_select, resId(((View) activity.findViewById(3000 + TAB_HAIR).getParent()).getBackground()));
        int x1 = strip.getScrollX();
        // The greatest scroll is the content width minus the viewport width, so the text tab
        // brings the strip to its end.
        assertEquals(strip.getChildAt(0).getWidth() - strip.getWidth(), x1); // scrolled to its end

        // Six MOVE events, each 20 px further right, go to the activity's onTouch; the strip
        // scrolls back to 0.
        for (int i = 0; i < 6; i++) { // drag the pager to the right: the strip follows to the left
            activity.onTouch(pager, MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100 + i * 20, 50, 0));
        }
        assertEquals(0, strip.getScrollX());
    }

    @Test
    public void arcMenuOpensInsideTheFaceAndClosesAfterAnItem() throws Exception {
        start();
        ViewGroup arc = arcMenu();
        View trigger = arc.getChildAt(0);
        // The trigger's centre must be inside the face area's upper right quarter.
        Rect faceArea = onScreen(faceView());
        Rect t = onScreen(trigger);
        assertTrue(t + " in " + faceArea, t.centerX() > faceArea.centerX() && t.centerY() < faceArea.centerY()
                && faceArea.contains(t.centerX(), t.centerY()));

        // soundPool is read by reflection, so its shadow can report the ding played by the tap.
        SoundPool sounds = (SoundPool) field(activity, "soundPool");
        userTap(t.centerX(), t.centerY());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.ding));
        // Expected icons of arc items with ids 0 to 5, in that order.
        int[] icons = {R.mipmap.pbtn_setbg, R.mipmap.pbtn_share, R.mipmap.pbtn_save, R.mipmap.pbtn_reset, R.mipmap.pbtn_photodis,
                R.mipmap.pbtn_sound};
        for (int k = 0; k < 6; k++) {
            ImageView item = arc.findViewById(k);
            assertEquals(View.VISIBLE, item.getVisibility());
            assertEquals(icons[k], resId(item.getDrawable()));
            Rect r = onScreen(item);
            // Each item has a width and lies wholly inside the face area.
            assertTrue(k + ": " + r + " in " + faceArea, r.width() > 0 && faceArea.contains(r));
        }
        ImageView sound = arc.findViewById(5);
        Rect s = onScreen(sound);
        // Tapping the sound item switches it to the muted icon and closes the menu, making all six
        // items GONE.
        userTap(s.centerX(), s.centerY());
        assertEquals(R.mipmap.pbtn_unsound, resId(sound.getDrawable()));
        for (int k = 0; k < 6; k++) {
            assertEquals(View.GONE, arc.findViewById(k).getVisibility());
        }
    }

    // --- helpers

    private String hex(int[] at) {
        return Integer.toHexString(pixel(at)) + " at " + at[0] + "," + at[1];
    }

    /**
     * For each channel, pixel plus (to - from), clamped: pixel (120,70,30) from (110,60,20) to
     * (190,30,30) gives (200,40,40).
     */
    private static int shifted(int pixel, int from, int to) {
        return Color.rgb(clamp(Color.red(pixel) + Color.red(to) - Color.red(from)),
                clamp(Color.green(pixel) + Color.green(to) - Color.green(from)),
                clamp(Color.blue(pixel) + Color.blue(to) - Color.blue(from)));
    }

    private static int clamp(int v) {
        // Keeps a channel within 0 to 255, so 300 becomes 255 and -30 becomes 0.
        return Math.max(0, Math.min(255, v));
    }

    /** The palette's colour under (x, y), read from what the view draws, then a finger put down there. */
    private int touchPalette(ColorPickerView cpv, int x, int y) {
        // Draws the palette into a bitmap of the view's size to read the exact colour the finger
        // lands on.
        Bitmap shown = Bitmap.createBitmap(cpv.getWidth(), cpv.getHeight(), Bitmap.Config.ARGB_8888);
        cpv.draw(new Canvas(shown));
        int under = shown.getPixel(x, y);
        touch(cpv, MotionEvent.ACTION_DOWN, x, y);
        touch(cpv, MotionEvent.ACTION_UP, x, y);
        return under;
    }

    private void userTap(int x, int y) {
        View root = activity.getWindow().getDecorView();
        // Both events share the down time; the UP comes 50 ms later, and idle(400) lets the click
        // and any animation run.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /** Lets the screen draw a few frames, as it does while a smooth scroll runs. */
    private void frames() {
        View root = activity.getWindow().getDecorView();
        // One canvas the size of the decor view is reused for every frame.
        Canvas c = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            idle(50);
            root.draw(c);
        }
    }

    private static Rect onScreen(View v) {
        // Window coordinates, the same ones userTap sends to the decor view.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @SuppressWarnings("unchecked")
    private ArrayList<PeopleInfo> layers() {
        // The activity's static list field holds the avatar's layers as PeopleInfo.
        return (ArrayList<PeopleInfo>) staticField("list");
    }
}
