package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.Adapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The rules under saving and history: history order, when a save writes a file, the history button's state. */
public class SaveRulesTest extends MengTestBase {

    /**
     * Four saves, each after a change, should give four files.
     */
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
            // Strictly newer first, by the time in each file name.
            assertTrue(time(adapter.getItem(i - 1)) > time(adapter.getItem(i)));
        }
    }

    @Test
    public void aChangeAfterASaveIsSavedAsANewAvatar() {
        start();
        save();
        tapTile(openTab(TAB_HAIR_COLOR), 1);
        save();
        assertEquals(2, saved().length);
        // Reset after a save is a change too, so the next save writes a new file.
        arc(RESET);
        save();
        assertEquals(3, saved().length);

        openHistory();
        tapPhoto(1);
        popupTap(R.id.edit);
        arc(RESET);
        // After a reset, an avatar opened from history counts as new: save() expects Dia_save, and
        // a fourth file is added.
        save();
        assertEquals(4, saved().length);
    }

    @Test
    public void historyButtonIsDisabledAgainWhenTheLastSaveIsDeleted() {
        start();
        save();
        assertEquals(R.mipmap.pbtn_photo, resId(arcItem(HISTORY).getDrawable()));
        openHistory();
        // The editor is stopped as it would be under the history screen, so its restart has to
        // check the saves again.
        controller.pause().stop();
        tapPhoto(0);
        popupTap(R.id.del);
        // 4 answers yes.
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        idle(100);
        assertEquals(0, saved().length);
        photoController.pause().stop().destroy();
        // Restarting the editor switches the history item and drawer icon to their disabled look.
        controller.restart().resume();
        idle(100);
        assertEquals(R.mipmap.pbtn_photodis, resId(arcItem(HISTORY).getDrawable()));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.mipmap.ic_menu_history_no, resId(nav.getMenu().findItem(R.id.nav_history).getIcon()));
    }

    private static long time(Object path) {
        // Keeps only the digits of the file name: the save time.
        return Long.parseLong(new File((String) path).getName().replaceAll("\\D", ""));
    }
}
