package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.qz.q.avatar.event.ItemSelectEvent;
import cn.qz.q.avatar.ui.view.ColorPickerView;
import cn.qz.q.avatar.utils.PropertiesConfig;
import cn.qz.q.avatar.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The text tab: a word drawn on the avatar, its font, bend, colour and place, saved and opened again. */
public class TextTest extends MengTestBase {
    private static final String WORD = "MENGMENGMENG";

    @Test
    public void textIsAddedStyledBentColouredMovedAndDeleted() {
        start();
        View tab = openTextTab();
        ((EditText) tab.findViewById(R.id.text)).setText(WORD);
        tapIn(tab, R.id.textAdd);
        assertTrue("no text at the centre", count(Color.GREEN, 250, 320) > 100);
        assertEquals("the straight text is off its line", 0, count(Color.GREEN, 320, 600));

        LinearLayout fonts = tab.findViewById(R.id.textStyleLayout);
        assertEquals(16, fonts.getChildCount());
        fonts.getChildAt(3).performClick();
        idle(400);
        assertNotNull("the font tile is not marked", fonts.getChildAt(3).getBackground());
        assertNull("the old font tile stays marked", fonts.getChildAt(0).getBackground());
        assertTrue("the text is gone after a font change", count(Color.GREEN, 250, 320) > 100);

        ((SeekBar) tab.findViewById(R.id.seekBar)).setProgress(540);
        idle(400);
        assertTrue("the text does not bend", count(Color.GREEN, 320, 600) > 20);

        pickRed(tab);
        assertEquals("the picked colour is not the text's", 0, count(Color.GREEN, 0, 600));
        int red = count(Color.RED, 0, 600);
        assertTrue("no text in the picked colour", red > 100);

        int below = count(Color.RED, 450, 600);
        drag(0, 100);
        assertTrue("the drag does not move the text down", count(Color.RED, 450, 600) > below + 50);

        tapIn(tab, R.id.textDel);
        assertEquals("the text stays after delete", 0, count(Color.RED, 0, 600));
    }

    @Test
    public void textIsSavedAndComesBackWhenOpenedFromHistory() throws Exception {
        start();
        View tab = openTextTab();
        ((EditText) tab.findViewById(R.id.text)).setText(WORD);
        tapIn(tab, R.id.textAdd);
        ((SeekBar) tab.findViewById(R.id.seekBar)).setProgress(540);
        pickRed(tab);
        drag(0, 100);
        Bitmap before = avatar().copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(count(Color.RED, 0, 600) > 100);

        arcItem(2).performClick();
        idle(400);
        File[] saved = new File(Utils.getFilesDirPath(activity) + "/myFace").listFiles();
        assertEquals(1, saved.length);
        assertNotNull("no text saved", PropertiesConfig.getInstance(activity).read(saved[0].getPath() + "Text"));

        controller.pause().stop().destroy();
        start();
        assertEquals(0, count(Color.RED, 0, 600));
        EventBus.getDefault().post(new ItemSelectEvent(saved[0].getPath()));
        idle(400);
        assertTrue("the text does not come back as saved", avatar().sameAs(before));
        tab = openTextTab();
        assertEquals(WORD, ((EditText) tab.findViewById(R.id.text)).getText().toString());
        SeekBar bend = tab.findViewById(R.id.seekBar);
        assertEquals("the bend bar's range", 720, bend.getMax());
        assertEquals(540, bend.getProgress());
        assertTrue("the text changes when its tab opens", avatar().sameAs(before));
    }

    /** Opens Dia_col from the text tab, touches the palette's red and taps ok. */
    private static void pickRed(View tab) {
        tapIn(tab, R.id.textColor);
        Dialog dia = ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dia.getWindow().getDecorView(), ColorPickerView.class);
        touch(picker, MotionEvent.ACTION_DOWN, 0, (picker.getHeight() - 1) / 2f);
        dia.findViewById(4).performClick();
        idle(400);
    }

    private static void tapIn(View tab, int id) {
        tab.findViewById(id).performClick();
        idle(400);
    }

    /** Pixels near the colour with y in [top, bottom). */
    private int count(int color, int top, int bottom) {
        Bitmap b = avatar();
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < 600; x++) {
                if (near(color, b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    private void drag(float dx, float dy) {
        View v = faceView();
        touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
        idle(400);
    }
}
