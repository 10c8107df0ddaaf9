package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.ui.dialog.Dia_save;
import cn.qz.q.avatar.utils.PropertiesConfig;
import cn.qz.q.avatar.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Save, save of an avatar opened from history, share, wallpaper, music. */
public class SaveShareTest extends MengTestBase {
    @Test
    public void saveWritesTheAvatarAndItsLayersOnce() throws Exception {
        start();
        assertEquals(R.mipmap.pbtn_photodis, resId(arcItem(HISTORY).getDrawable()));
        assertEquals(R.mipmap.ic_menu_history_no, resId(historyMenuIcon()));
        arc(SAVE);
        Dialog dia = ShadowDialog.getLatestDialog();
        assertTrue(dia instanceof Dia_save && dia.isShowing());
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("photo\\d+\\.jpg"));
        assertAvatar(BitmapFactory.decodeFile(files[0].getPath()), HAIR1);
        List<?> layers = (List<?>) PropertiesConfig.getInstance(activity).read(files[0].getPath());
        assertTrue(filenames(layers).contains("hair/hair1.png"));

        dia.findViewById(R.id.ok).performClick();
        idle(100);
        assertEquals(R.mipmap.pbtn_photo, resId(arcItem(HISTORY).getDrawable()));
        assertEquals(R.mipmap.ic_menu_history, resId(historyMenuIcon()));
        arc(SAVE);
        assertEquals(1, saved().length);
    }

    @Test
    public void aDragATextChangeAndUndoEachMakeTheNextSaveWrite() {
        start();
        tapTile(openTab(TAB_HAIR), 1);
        save();
        assertEquals(1, saved().length);
        openTab(TAB_FACE);
        touch(faceView(), MotionEvent.ACTION_DOWN, 100, 200);
        touch(faceView(), MotionEvent.ACTION_MOVE, 120, 205);
        touch(faceView(), MotionEvent.ACTION_UP, 120, 205);
        save();
        assertEquals(2, saved().length);
        ((EditText) openTextTab().findViewById(R.id.text)).setText("MENG");
        idle(100);
        save();
        assertEquals(3, saved().length);
        tap(1013);
        save();
        assertEquals(4, saved().length);
    }

    @Test
    public void shareSendsTheAvatarThroughTheFileProvider() throws Exception {
        start();
        arc(SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("cn.qz.q.avatar.fileprovider", uri.getAuthority());
        assertAvatar(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)), HAIR1);

        // the other share helper hands the picture on the same way
        Utils.share(activity, uri.getPath().substring("/root".length()));
        Intent other = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, other.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperGetsTheAvatar() {
        start();
        arc(WALLPAPER);
        Bitmap wall = wallpaper(activity);
        assertNotNull(wall);
        assertAvatar(wall, HAIR1);
        assertEquals(activity.getString(R.string.setWallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundTurnsTheMusicOffAndOnAndIsRemembered() throws Exception {
        start();
        assertTrue(bgMp3().isPlaying());
        arc(SOUND);
        assertFalse(bgMp3().isPlaying());
        assertEquals(R.mipmap.pbtn_unsound, resId(arcItem(SOUND).getDrawable()));

        controller.pause().stop().destroy();
        start();
        assertFalse(bgMp3().isPlaying());
        assertEquals(R.mipmap.pbtn_unsound, resId(arcItem(SOUND).getDrawable()));
        arc(SOUND);
        assertTrue(bgMp3().isPlaying());
        assertEquals(R.mipmap.pbtn_sound, resId(arcItem(SOUND).getDrawable()));
    }

    private static void assertAvatar(Bitmap b, int hair) {
        assertEquals(600, b.getWidth());
        assertTrue(near(FACE1, b.getPixel(AT_FACE[0], AT_FACE[1])));
        assertTrue(near(BG1, b.getPixel(AT_BG[0], AT_BG[1])));
        assertTrue(Integer.toHexString(b.getPixel(AT_HAIR[0], AT_HAIR[1])), near(hair, b.getPixel(AT_HAIR[0], AT_HAIR[1])));
    }

    private static List<String> filenames(List<?> layers) {
        List<String> names = new ArrayList<>();
        for (Object o : layers) {
            names.add(((PeopleInfo) o).getFilename());
        }
        return names;
    }

    private MediaPlayer bgMp3() {
        return (MediaPlayer) field(activity, "bgMp3");
    }

    private Drawable historyMenuIcon() {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_history).getIcon();
    }
}
