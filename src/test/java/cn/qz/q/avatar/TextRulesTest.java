package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.data.PeopleText;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.utils.PropertiesConfig;
import cn.qz.q.avatar.utils.TextFactory;
import cn.qz.q.avatar.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules under the text and background jobs: the text's line and arcs, copies and the saved form. */
public class TextRulesTest extends MengTestBase {
    private static final String FONT = "Roboto-Light.ttf", WORD = "MENGMENGMENG";

    @Test
    public void middleDrawsAStraightLineAndEitherSideAnArc() {
        TextFactory straight = new TextFactory(RuntimeEnvironment.getApplication(), WORD, 360, FONT);
        int[] rows = rows(straight.getBitmap());
        assertTrue("straight text off its line " + rows[0] + ".." + rows[1], rows[0] >= 265 && rows[1] <= 305);

        TextFactory t = new TextFactory(RuntimeEnvironment.getApplication(), "X", 360, FONT);
        t.setDrawTxt(WORD);
        assertTrue("the old text stays under the new", t.getBitmap().sameAs(straight.getBitmap()));

        t.setProcess(540);
        rows = rows(t.getBitmap());
        assertTrue("no arch above the middle " + rows[1], rows[1] > 320);
        t.setColor(Color.RED);
        t.setTextStyle("Vnwhimsy.ttf");
        rows = rows(t.getBitmap(), Color.RED);
        assertTrue("a font change loses the bend " + rows[1], rows[1] > 320);
        assertTrue("a font change loses the colour", rows(t.getBitmap(), Color.RED)[2] > 100);

        t.setProcess(180);
        rows = rows(t.getBitmap(), Color.RED);
        assertTrue("no bowl below the middle " + rows[0] + ".." + rows[1], rows[0] < 250 && rows[1] <= 305);
    }

    @Test
    public void textAddedAfterTheAvatarWasClearedFollowsTheBar() {
        start();
        View tab = openTextTab();
        ((EditText) tab.findViewById(R.id.text)).setText(WORD);
        tab.findViewById(R.id.textAdd).performClick();
        tap(1004);
        tab.findViewById(R.id.textAdd).performClick();
        idle(400);
        int[] rows = rows(avatar());
        assertTrue("the bar is in the middle, the text is bent " + rows[0] + ".." + rows[1], rows[2] > 100 && rows[0] >= 265);
    }

    @Test
    public void copiesKeepTheirOwnLists() {
        PeopleText text = new PeopleText(true, "a", 1, 500, new ArrayList<>(Arrays.asList(1, 2, 3)));
        PeopleText textCopy = text.clone();
        text.color.set(0, 9);
        assertEquals(Arrays.asList(1, 2, 3), textCopy.getColor());
        assertNull(new PeopleText().clone().getColor());

        PeopleInfo info = new PeopleInfo(5, new ArrayList<>(Arrays.asList(1, 2, 3)), 3, "hair/hair1.png");
        info.colorTo = new ArrayList<>(Arrays.asList(4, 5, 6));
        info.colorTos = new ArrayList<>();
        info.colorTos.add(new ArrayList<>(Arrays.asList(7, 8, 9)));
        info.sences = new ArrayList<>(Arrays.asList(5));
        PeopleInfo copy = info.clone();
        info.colorFrom.set(0, 0);
        info.colorTo.set(0, 0);
        info.colorTos.get(0).set(0, 0);
        info.sences.add(6);
        assertEquals(Arrays.asList(1, 2, 3), copy.colorFrom);
        assertEquals(Arrays.asList(4, 5, 6), copy.colorTo);
        assertEquals(Arrays.asList(7, 8, 9), copy.colorTos.get(0));
        assertEquals(Arrays.asList(5), copy.sences);

        // a tile's node: a copy, and one rebuilt from a parcel, keep the two-colour lists and the added flag
        DataNode node = new DataNode();
        node.setDeleteAdd(true);
        List<List<Integer>> colors = new ArrayList<>();
        colors.add(new ArrayList<>(Arrays.asList(7, 8, 9)));
        node.setColorNodes(colors);
        DataNode nodeCopy = node.clone();
        colors.get(0).set(0, 0);
        assertEquals(Arrays.asList(7, 8, 9), nodeCopy.getColorNodes().get(0));
        Parcel parcel = Parcel.obtain();
        nodeCopy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DataNode back = DataNode.CREATOR.createFromParcel(parcel);
        assertTrue(back.getDeleteAdd());
        assertEquals(Arrays.asList(7, 8, 9), back.getColorNodes().get(0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedLayersAndTextReadBackFromTheFile() throws Exception {
        String file = Utils.getFilesDirPath(RuntimeEnvironment.getApplication()) + "/cfg";
        ArrayList<PeopleInfo> layers = new ArrayList<>();
        PeopleInfo hair = new PeopleInfo(5, new ArrayList<>(Arrays.asList(110, 60, 20)), 3, "hair/hair2.png");
        hair.movedX = 12;
        hair.colorTo = new ArrayList<>(Arrays.asList(30, 80, 200));
        hair.sences = new ArrayList<>(Arrays.asList(5));
        layers.add(new PeopleInfo(0, 0, "/files/myBg/bg1.jpg"));
        layers.add(hair);
        PeopleText text = new PeopleText(true, "Meng", 3, 540, new ArrayList<>(Arrays.asList(255, 0, 0)));
        text.movedY = -40;
        PropertiesConfig.getInstance(file).write("p", layers);
        PropertiesConfig.getInstance(file).write("pText", text);

        ArrayList<PeopleInfo> back = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(file).read("p");
        assertEquals(2, back.size());
        assertEquals("/files/myBg/bg1.jpg", back.get(0).getFilename());
        assertEquals("hair/hair2.png", back.get(1).getFilename());
        assertEquals(12, back.get(1).movedX, 0);
        assertEquals(Arrays.asList(30, 80, 200), back.get(1).colorTo);
        assertEquals(Arrays.asList(5), back.get(1).sences);
        PeopleText t = (PeopleText) PropertiesConfig.getInstance(file).read("pText");
        assertEquals(Arrays.asList(true, "Meng", 3, 540, Arrays.asList(255, 0, 0), -40f),
                Arrays.asList(t.getShow(), t.getTextContent(), t.getTypePos(), t.getSeekPath(), t.getColor(), t.getMovedY()));

        // only the avatar's own types come back from the file
        PropertiesConfig.getInstance(file).write("other", new Date(0));
        assertThrows(InvalidClassException.class, () -> PropertiesConfig.getInstance(file).read("other"));
    }

    private static int[] rows(Bitmap b) {
        return rows(b, Color.GREEN);
    }

    /** {top row, bottom row, count} of the pixels in the text colour. */
    private static int[] rows(Bitmap b, int color) {
        int top = 999, bottom = -1, n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (near(c, color)) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    n++;
                }
            }
        }
        return new int[]{top, bottom, n};
    }
}
