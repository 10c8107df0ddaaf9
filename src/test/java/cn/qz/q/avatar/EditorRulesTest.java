package cn.qz.q.avatar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.ui.adapter.PuzzleViewAdapter;
import cn.qz.q.avatar.ui.view.FaceChangView;
import cn.qz.q.avatar.utils.AdaptScreenUtils;
import cn.qz.q.avatar.utils.GoogleAdMobleAdsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the editor's jobs rest on: colour drawing, tile selection, the ad gate, the screen transform. */
public class EditorRulesTest extends MengTestBase {
    private static final List<Integer> NONE = Collections.emptyList();

    /**
     * setInitSencePos is static, so every test puts the defaults back here for the tests after it.
     */
    @After
    public void defaultSences() {
        FaceChangView.setInitSencePos(9, 10, NONE, NONE, NONE);
    }

    /**
     * The colour matrix shifts each channel by (new - base) and clamps; listed sences multiply by a shader instead.
     * With no background the canvas is cleared before each drawing.
     */
    @Test
    public void faceChangViewColours() {
        FaceChangView face = new FaceChangView(RuntimeEnvironment.getApplication());
        // Shift uses the said base, not the real pixels: red 110+250-10=350 clamps to 255, green
        // 60+20-10=70, blue 20+200-10=210.
        face.addSenceDraw("hair/hair1.png", asList(10, 10, 10), 5, 3, 1); // hair1 is (110,60,20), said base (10,10,10)
        // Colour (250,20,200) applied to sence 5 only.
        face.setColors(asList(250, 20, 200), null, null, asList(5), 0, 4);
        assertNear(Color.rgb(255, 70, 210), face.getBitmap(), 300, 100); // red clamped at 255

        // face1 (250,210,170) on the shader branch: multiplied by the new colour
        face.addSenceDraw("face/face1.png", asList(250, 210, 170), 1, 1, 1);
        face.setColors(asList(190, 30, 30), null, null, asList(1), 0, 4);
        // Listing sence 1 in the second list moves it to the shader branch.
        FaceChangView.setInitSencePos(9, 10, NONE, asList(1), NONE);
        // Each channel multiplied by the new one over 255: 250*190/255=186, 210*30/255=25,
        // 170*30/255=20.
        assertNear(Color.rgb(186, 25, 20), face.getBitmap(), 300, 400);
        // ... the HSB branch: (190,30,30) goes through HSB with saturation +0.1 and brightness -0.1: (164,9,9)
        FaceChangView.setInitSencePos(9, 10, NONE, NONE, asList(1));
        // The HSB result is then multiplied by the face: 164*250/255=161, 9*210/255=7,
        // 9*170/255=6.
        assertNear(Color.rgb(161, 7, 6), face.getBitmap(), 300, 400);
        // ... a grey has no hue: (128,128,128) becomes (102,92,92)
        face.setColors(asList(128, 128, 128), null, null, asList(1), 0, 4);
        // Again multiplied by the face: 102*250/255=100, 92*210/255=76, 92*170/255=61.
        assertNear(Color.rgb(100, 76, 61), face.getBitmap(), 300, 400);
        // ... three colours (listTo -1,-1,-1): a gradient from the first (left) through the second (middle)
        FaceChangView.setInitSencePos(9, 10, NONE, asList(1), NONE);
        face.setColors(asList(-1, -1, -1), asList(asList(70, 130, 240), asList(30, 80, 200), asList(15, 40, 120)), null,
                asList(1), 0, 4);
        // At x=300 the middle colour times the face: 30*250/255=29, 80*210/255=66,
        // 200*170/255=133.
        assertNear(Color.rgb(29, 66, 133), face.getBitmap(), 300, 400);
        // Near the left edge the first colour dominates: 70*250/255=69, 130*210/255=107,
        // 240*170/255=160.
        assertNear(Color.rgb(67, 107, 160), face.getBitmap(), 156, 300);
        // with no background the canvas is cleared before each drawing: a deleted layer is gone
        face.deleteSence(5, 3);
        // 0 is fully transparent: with no background nothing is left under the deleted layer.
        assertEquals(0, face.getBitmap().getPixel(300, 100));
    }

    /** Tiles selected from the avatar's data: by icon once, by colour (never by a -1 colour), or by three colours. */
    @Test
    public void puzzleViewAdapterSelection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<List<Integer>> blues = asList(asList(70, 130, 240), asList(30, 80, 200), asList(15, 40, 120));
        ArrayList<DataNode> colours = new ArrayList<>();
        colours.add(colour("color/s00.png", asList(-1, -1, -1), null));
        colours.add(colour("color/c01.png", asList(190, 30, 30), null));
        colours.add(colour("color/c02.png", asList(30, 80, 200), blues));
        colours.add(colour("icon/clear.png", asList(-1, -1, -1), null));
        PuzzleViewAdapter a = new PuzzleViewAdapter(host, PuzzleViewAdapter.TYPE_COLOR, 4);
        a.setLoadImageList(colours);

        // Tiles 0 and 3 carry -1,-1,-1, yet a -1 colour must select nothing.
        assertEquals(-1, selected(a, asList(-1, -1, -1), null, 5));
        assertEquals(1, selected(a, asList(190, 30, 30), null, 5));
        // The tiles apply only to sence 5, so the same colour asked for sence 9 selects nothing.
        assertEquals(-1, selected(a, asList(190, 30, 30), null, 9)); // the colour of another sence
        // With three colours the match is on the list of three; the single colour given is not
        // used.
        assertEquals(2, selected(a, asList(1, 2, 3), blues, 5));

        ArrayList<DataNode> hair = new ArrayList<>();
        for (String icon : new String[]{"hair/hair1.png", "hair/hair2.png", "hair/hair3.png", null}) {
            DataNode n = new DataNode();
            // A tile without an icon shows the clear icon through its log.
            n.setLog(icon == null ? "icon/clear.png" : icon);
            n.setIcon(icon);
            hair.add(n);
        }
        PuzzleViewAdapter h = new PuzzleViewAdapter(host, PuzzleViewAdapter.TYPE_IMAGE, 3);
        h.setLoadImageList(hair);
        h.setSelect("hair/hair2.png");
        // Selection is read only after getView ran for every tile, as it does when the grid is
        // shown.
        render(h);
        assertEquals(1, h.getSelect());
        assertEquals(1, h.getPreSelect()); // so tapping it once more takes the hair off
        h.setSelect(2);
        render(h);
        assertEquals(2, h.getSelect());
    }

    /** No ad loaded: the callback runs at once, or the Intent starts, with its request code when one is given. */
    @Test
    public void interstitialGateWithoutAnAd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(host);
        final int[] calls = {0};
        // Null Intent and no ad loaded: the callback runs at once.
        GoogleAdMobleAdsUtils.showInterstitial(host, null, 200, () -> calls[0]++);
        assertEquals(1, calls[0]);

        Intent next = new Intent(host, Activity.class);
        GoogleAdMobleAdsUtils.showInterstitial(host, next, 7, 3, 3, () -> calls[0]++);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(1, calls[0]); // the Intent goes first: the callback does not run

        GoogleAdMobleAdsUtils.showInterstitial(host, next);
        // -1 is what the shadow records for a start without a request code.
        assertEquals(-1, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void screenTransformPortrait() {
        AdaptScreenUtils ads = new AdaptScreenUtils(Robolectric.buildActivity(Activity.class).setup().get());
        // Portrait scales width by 2/3 (480 to 320) and height by 470/800; ZoomW uses the width
        // scale: 240 to 160.
        assertEquals(320, ads.screenTransformW(480));
        assertEquals(470, ads.screenTransformH(800));
        assertEquals(160, ads.ZoomW(240), 0.01);
    }

    @Test
    @Config(qualifiers = "+land")
    public void screenTransformLandscape() {
        AdaptScreenUtils ads = new AdaptScreenUtils(Robolectric.buildActivity(Activity.class).setup().get());
        // Landscape swaps them: width by 470/800, height by 2/3; ZoomW 400 becomes 235.
        assertEquals(470, ads.screenTransformW(800));
        assertEquals(320, ads.screenTransformH(480));
        assertEquals(235, ads.ZoomW(400), 0.01);
    }

    private static DataNode colour(String log, List<Integer> c, List<List<Integer>> cs) {
        DataNode n = new DataNode();
        n.setLog(log);
        n.setIcon(log);
        n.setColorNode(c);
        n.setColorNodes(cs);
        // Every colour tile applies to sence 5, the sence the selection tests ask for.
        n.setSenceNode(asList(5));
        return n;
    }

    private static int selected(PuzzleViewAdapter a, List<Integer> c, List<List<Integer>> cs, int sence) {
        a.setSelect(c, cs, sence);
        render(a);
        return a.getSelect();
    }

    private static void render(PuzzleViewAdapter a) {
        // Builds each tile's view so the adapter settles its selection.
        for (int i = 0; i < a.getCount(); i++) {
            a.getView(i, null, null);
        }
    }

    private static void assertNear(int want, Bitmap b, int x, int y) {
        int got = b.getPixel(x, y);
        assertTrue(Integer.toHexString(got) + " want " + Integer.toHexString(want) + " at " + x + "," + y, near(want, got));
    }
}
