package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.qz.q.avatar.ui.activity.MengActivity;
import cn.qz.q.avatar.ui.activity.PhotoActivity;
import cn.qz.q.avatar.ui.dialog.Dia_save;
import cn.qz.q.avatar.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/** The rules under issue 5's jobs: history order, when a save writes a file, the history button's state. */
public class SaveRulesTest extends MengTestBase {
    private static final int SAVE = 2, RESET = 3, HISTORY = 4;

    private ActivityController<PhotoActivity> photoController;
    private PhotoActivity photo;

    @After
    public void destroyPhoto() {
        if (photoController != null && !photo.isDestroyed()) {
            photoController.pause().stop().destroy();
        }
    }

    @Test
    public void historyListsEverySaveNewestFirst() {
        start();
        save();
        tapTile(openTab(TAB_HAIR), 1);
        save();
        tapTile(openTab(TAB_HAIR), 2);
        save();
        tapTile(openTab(TAB_FACE), 1);
        save();
        openHistory();
        Adapter adapter = grid().getAdapter();
        assertEquals(4, adapter.getCount());
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(time(adapter.getItem(i - 1)) > time(adapter.getItem(i)));
        }
    }

    @Test
    public void aChangeAfterASaveIsSavedAsANewAvatar() {
        start();
        save();
        tapTile(openTab(TAB_HAIR_COLOR), 1);
        save();
        assertEquals(2, saved());
        arc(RESET);
        save();
        assertEquals(3, saved());

        openHistory();
        tapPhoto(1);
        popupTap(R.id.edit);
        arc(RESET);
        save();
        assertEquals(4, saved());
    }

    @Test
    public void historyButtonIsDisabledAgainWhenTheLastSaveIsDeleted() {
        start();
        save();
        assertEquals(R.mipmap.pbtn_photo, res(arcItem(HISTORY)));
        openHistory();
        controller.pause().stop();
        tapPhoto(0);
        popupTap(R.id.del);
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        idle(100);
        assertEquals(0, saved());
        photoController.pause().stop().destroy();
        controller.restart().resume();
        idle(100);
        assertEquals(R.mipmap.pbtn_photodis, res(arcItem(HISTORY)));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.mipmap.ic_menu_history_no, shadowOf(nav.getMenu().findItem(R.id.nav_history).getIcon()).getCreatedFromResId());
    }

    private static long time(Object path) {
        return Long.parseLong(new File((String) path).getName().replaceAll("\\D", ""));
    }

    /** Taps save in the arc menu: a new avatar gets Dia_save, which is closed with its button. */
    private void save() {
        idle(10);
        arc(SAVE);
        Dialog dia = ShadowDialog.getLatestDialog();
        assertTrue(dia instanceof Dia_save && dia.isShowing());
        dia.findViewById(R.id.ok).performClick();
        idle(100);
    }

    private int saved() {
        File[] files = new File(Utils.getFilesDirPath(activity) + "/myFace").listFiles();
        return files == null ? 0 : files.length;
    }

    private void openHistory() {
        arc(HISTORY);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        photoController = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        photo = photoController.get();
        idle(100);
    }

    private GridView grid() {
        try {
            Field f = PhotoActivity.class.getDeclaredField("gridView");
            f.setAccessible(true);
            return (GridView) f.get(photo);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void tapPhoto(int pos) {
        GridView grid = grid();
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        idle(100);
    }

    private void popupTap(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle(100);
    }

    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private View arcMenu() {
        try {
            Field f = MengActivity.class.getDeclaredField("arcMenu");
            f.setAccessible(true);
            return (View) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ImageView arcItem(int k) {
        return arcMenu().findViewById(k);
    }

    private void arc(int k) {
        ((ViewGroup) arcMenu()).getChildAt(0).performClick();
        idle(100);
        arcItem(k).performClick();
        idle(400);
    }
}
