/*
 * Exercises helper classes outside the editor flow, each against a fresh host Activity built by
 * Robolectric and its files directory. Dialog tests show a dialog, click one button by id and read
 * back getSelectId through answer. Image tests write PNGs with png, draw adapter views into
 * bitmaps with draw, and compare pixels or decoded sizes. Asset tests write a text file, read it
 * back verbatim and parse it into ImageInfo values, then copy an asset folder twice. The remaining
 * tests pin RandomNumber's range and per-index stability, and the full-screen flag with its stored
 * preference.
 */
package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import cn.qz.q.avatar.data.ImageInfo;
import cn.qz.q.avatar.ui.adapter.PhotoMainAdapter;
import cn.qz.q.avatar.ui.common.RandomNumber;
import cn.qz.q.avatar.ui.dialog.Dia_IsUp;
import cn.qz.q.avatar.ui.dialog.Dia_select;
import cn.qz.q.avatar.utils.AssetUtils;
import cn.qz.q.avatar.utils.CmecyTools;
import cn.qz.q.avatar.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;

/** The two choice dialogs, the rounded thumbnails and the helpers other code calls. */
public class HelpersTest extends MengTestBase {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own freshly
     * created activity.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);
    /**
     * Every file the tests write lands here, so all paths built below share this root.
     */
    private final File dir = host.getFilesDir();

    @Test
    public void updatePromptAnswersYes4OrNo5() {
        // For each dialog the test expects getSelectId to equal the id of the clicked button;
        // answer also checks that the click closes the dialog.
        assertEquals(4, answer(new Dia_IsUp(host), 4));
        assertEquals(5, answer(new Dia_IsUp(host), 5));
    }

    @Test
    public void cameraOrPhotoAnswersCamera4OrPhoto6() {
        assertEquals(4, answer(new Dia_select(host), 4));
        assertEquals(6, answer(new Dia_select(host), 6));
    }

    @Test
    public void thumbnailsHaveRoundedCornersAndTheFirstIsSelected() {
        // Both thumbnails are the same solid red image, so any difference between the two drawn
        // views comes from their position alone.
        String[] paths = {png("a.png", Color.RED, 200, 200), png("b.png", Color.RED, 200, 200)};
        GridView grid = new GridView(host);
        PhotoMainAdapter adapter = new PhotoMainAdapter(host, paths);
        grid.setAdapter(adapter);
        // draw lays each view out as a square of its layout width, so one width serves both axes
        // below.
        Bitmap first = draw(adapter.getView(0, null, grid));
        Bitmap second = draw(adapter.getView(1, null, grid));
        int w = first.getWidth();
                // The centre and the top edge's midpoint at (w/2, 5) are red, while (4, 4) near
                // the corner is not. The image therefore reaches the edge but is clipped at the
                // corner.
                assertEquals(Color.RED, first.getPixel(w / 2, w / 2));
        assertEquals(Color.RED, first.getPixel(w / 2, 5));
        assertNotEquals(Color.RED, first.getPixel(4, 4)); // the image's corner is cut off
        // Pixel (1, 1) shows the background behind the clipped corner. Position 0 is expected to
        // use the selected background and position 1 the plain one.
        assertEquals(colourOf(R.drawable.puzzle_item_bg_select_main), first.getPixel(1, 1));
        assertEquals(colourOf(R.drawable.puzzle_item_bg_main), second.getPixel(1, 1));
    }

    @Test
    public void assetHelpersReadCountCopyAndMap() throws Exception {
        String text = AssetUtils.getStringFromAssets(host, "xml/imginfo.txt");
        assertTrue(text.startsWith("bg/bg1.png,0,0,600,600"));
        File f = new File(dir, "info.txt");
        // The second line ends with a space before its newline, so the exact-match check below
        // shows the text comes back unchanged, trailing whitespace included.
        try (FileWriter w = new FileWriter(f)) {
            w.write("hair/hair9.png,10,20,30,40\neye/eye9.png,1,2,3,4 \n");
        }
        assertEquals("hair/hair9.png,10,20,30,40\neye/eye9.png,1,2,3,4 \n", AssetUtils.getStringFromSdCard(f.getPath()));
        // Entries are keyed by the first comma field. For "eye/eye9.png,1,2,3,4 " x is 1 and h is
        // 4, so the trailing space does not break parsing of the last number.
        ImageInfo info = new AssetUtils(host, dir.getPath()).getArrayMapFromSdCard(f.getPath()).get("eye/eye9.png");
        assertEquals(1, info.x);
        assertEquals(4, info.h);

        AssetUtils assets = new AssetUtils(host, dir.getPath());
        assertEquals(3, assets.getAssetsFileNumber("hair"));
        // The folder holds three files and all three are copied. The size check compares the copy
        // with the asset stream's available() count.
        assertEquals(3, assets.copyAssetsDir("hair", dir.getPath(), true));
        assertEquals(host.getAssets().open("hair/hair2.png").available(), new File(dir, "hair/hair2.png").length());
        // A second copy with the same arguments returns 0 once the files are in place.
        assertEquals(0, assets.copyAssetsDir("hair", dir.getPath(), true));
    }

    @Test
    public void imageHelpersGiveTheSizeAndFileAskedFor() {
        String path = png("big.png", Color.BLUE, 600, 400);
        // From the 600 x 400 source, decodeFile with 150 is expected to give width 150, while
        // decodeBitmap with no size gives width 100.
        assertEquals(150, CmecyTools.decodeFile(path, 150).getWidth());
        assertEquals(100, CmecyTools.decodeBitmap(path).getWidth());
        // A missing file yields null from both decoders rather than an exception.
        assertNull(CmecyTools.decodeFile(dir + "/none.png", 150));
        assertNull(CmecyTools.decodeBitmap(dir + "/none.png"));
        Bitmap zoomed = CmecyTools.zoomBitmap(BitmapFactory.decodeFile(path), 30, 20);
        assertEquals(30, zoomed.getWidth());
        assertEquals(20, Utils.zoomBitmap(zoomed, 60, 20).getHeight());

        Bitmap b = BitmapFactory.decodeFile(path);
        assertTrue(Utils.saveImageJPEG(b, dir + "/a.jpg"));
        assertEquals("image/jpeg", mimeType(dir + "/a.jpg"));
        // With the 600 argument, the 600 x 400 image is expected to decode back at a height of
        // 500.
        assertTrue(Utils.saveImagePNG(b, 600, dir + "/a.png"));
        assertEquals(500, BitmapFactory.decodeFile(dir + "/a.png").getHeight());
        // The folder "none" does not exist, so the save fails and returns false.
        assertFalse(Utils.saveImagePNG(b, dir + "/none/a.png"));

        View v = new View(host);
        v.setBackgroundColor(Color.GREEN);
        // The view has to be measured and laid out at 40 x 30 first; otherwise it has zero size
        // and there is nothing to capture.
        v.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 40, 30);
        Bitmap shot = Utils.getBitmapFromView(v);
        assertEquals(30, shot.getHeight());
        assertEquals(Color.GREEN, shot.getPixel(20, 15));
        assertTrue(Utils.saveView(v, dir + "/v.jpg"));
        assertEquals(40, BitmapFactory.decodeFile(dir + "/v.jpg").getWidth());

        // The shadow reports external storage as removed, and getSDPath answers null for that
        // state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(Utils.getSDPath());
    }

    @Test
    public void randomNumberStaysInItsRangeAndTheSameForAnIndex() {
        RandomNumber random = new RandomNumber(50, 2f, 5f);
        float first = random.get(0);
        // Fifty values, each expected in [2, 5), and asking for index 0 again must return the same
        // value.
        assertTrue(first >= 2f && first < 5f);
        assertEquals(first, random.get(0), 0f);
        boolean differs = false;
        // At least one of indices 1 to 49 must differ from index 0, so a constant result fails.
        for (int i = 1; i < 50; i++) {
            differs |= random.get(i) != first;
        }
        assertTrue(differs);
    }

    @Test
    public void fullScreenTogglesAndIsRemembered() {
        // The first call sets FLAG_FULLSCREEN and stores true under "fullScreen"; the second
        // clears both. Each default passed to getBoolean is the opposite of the expected value, so
        // a missing key also fails.
        new Utils().fullScreenChange(host);
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("fullScreen", false));
        new Utils().fullScreenChange(host);
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("fullScreen", true));
    }

    /**
     * Asserts the dialog is showing before the click and closed after it, so a button that does
     * not dismiss fails here.
     */
    private static int answer(Dialog dia, int button) {
        dia.show();
        assertTrue(dia.isShowing());
        dia.findViewById(button).performClick();
        assertFalse(dia.isShowing());
        // Any Dialog other than Dia_IsUp takes the Dia_select cast and throws ClassCastException
        // if it is neither type.
        return dia instanceof Dia_IsUp ? ((Dia_IsUp) dia).getSelectId() : ((Dia_select) dia).getSelectId();
    }

    private String png(String name, int colour, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        String path = dir + "/" + name;
        // The boolean result is ignored; a failed write only shows up later when decoding the
        // path.
        Utils.saveImagePNG(b, path);
        return path;
    }

    private static Bitmap draw(View v) {
        // Requires the view to carry layout params with a positive pixel width, which becomes both
        // sides of the square.
        int w = v.getLayoutParams().width;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, w);
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private int colourOf(int drawable) {
        // Reads the top-left pixel of the resource decoded as a bitmap. A resource that
        // BitmapFactory cannot decode gives null and a NullPointerException here.
        return BitmapFactory.decodeResource(host.getResources(), drawable).getPixel(0, 0);
    }

    private static String mimeType(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header: outMimeType is filled in and no pixels are
        // allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outMimeType;
    }
}
