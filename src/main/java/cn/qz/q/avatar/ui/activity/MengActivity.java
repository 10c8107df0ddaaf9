/*
 * An Android screen for composing a layered picture: a top button bar, a drawing area, a circular
 * pop-out menu and a pager of tabs whose grid items add, remove or recolor picture layers. Each
 * layer is recorded as a PeopleInfo in the static list, keyed by its layer position (sencePos),
 * and drawn by the static FaceChangView into faceView. Grid taps go through onItemClick, which
 * first pushes a cloned snapshot onto the undo stack, then through addSences/addImage or setColor.
 * Saving writes the layer list through PropertiesConfig and a JPEG into rootPath, and
 * addEditPeople later rebuilds a picture from such a key. Startup runs initView, then
 * initViewPage, then a delayed reset, random or load.
 */
package cn.qz.q.avatar.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.app.BaseApplication;
import cn.qz.q.avatar.base.BaseActivity;
import cn.qz.q.avatar.data.ImageInfo;
import cn.qz.q.avatar.data.LayoutNode;
import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.data.PeopleText;
import cn.qz.q.avatar.event.ItemSelectEvent;
import cn.qz.q.avatar.gson.ConfigImageFromData;
import cn.qz.q.avatar.gson.ConfigTabFromData;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.interfaces.MyAdListener;
import cn.qz.q.avatar.interfaces.OnSelectColorChange;
import cn.qz.q.avatar.listeber.BouncyGestureListener;
import cn.qz.q.avatar.ui.adapter.PuzzleViewAdapter;
import cn.qz.q.avatar.ui.adapter.ViewPageAdapter;
import cn.qz.q.avatar.ui.common.Direction;
import cn.qz.q.avatar.ui.dialog.Dia_col;
import cn.qz.q.avatar.ui.dialog.Dia_save;
import cn.qz.q.avatar.ui.dialog.Dia_saveEdit;
import cn.qz.q.avatar.ui.fragment.ImageViewFragment;
import cn.qz.q.avatar.ui.fragment.ImageViewTxtFragment;
import cn.qz.q.avatar.ui.updater.MultiScrapUpdater;
import cn.qz.q.avatar.ui.updater.WaveAnimUpdater;
import cn.qz.q.avatar.ui.view.FaceChangView;
import cn.qz.q.avatar.ui.view.capricorn.ArcMenu;
import cn.qz.q.avatar.utils.AdaptScreenUtils;
import cn.qz.q.avatar.utils.AssetUtils;
import cn.qz.q.avatar.utils.CmecyTools;
import cn.qz.q.avatar.utils.DisplayUtil;
import cn.qz.q.avatar.utils.FileUtils;
import cn.qz.q.avatar.utils.GoogleAdMobleAdsUtils;
import cn.qz.q.avatar.utils.L;
import cn.qz.q.avatar.utils.PropertiesConfig;
import cn.qz.q.avatar.utils.Utils;

import com.gplibs.magicsurfaceview.MagicMultiSurface;
import com.gplibs.magicsurfaceview.MagicSurface;
import com.gplibs.magicsurfaceview.MagicSurfaceView;
import com.gplibs.magicsurfaceview.MagicUpdaterListener;
import com.hss01248.image.interfaces.ILoader;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the pager, the grid items, every button click, the pager touches, the
 * color dialog and the navigation drawer. Clicks are routed by view id: tab buttons use ids from
 * IdTabStart, top bar buttons use ids from IdTopStart, and arc menu items use small ids handled in
 * initArcMenu.
 */
@SuppressLint("NewApi")
public class MengActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnTouchListener, OnSelectColorChange, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code for the image picker started by selectAndCropImage; onActivityResult turns each
     * returned path into a background.
     */
    private static final int REQUEST_CODE_AVATAR   = 11;
    /**
     * Request code matched in onActivityResult for a single camera path in the "result" extra.
     */
    private static final int REQUEST_CODE_CAMERA   = 12;
    /**
     * Placeholder icon name. When layer 0 is given this value, addSences opens the picker instead
     * of drawing. getDataImageTab puts it first in the tab whose tips is 0.
     */
    public static final  String AddIconString      = "my_wp_add1";
    /**
     * Request code whose result carries a "path" extra, which replaceBackground copies in as the
     * new background.
     */
    public static final int                       CROPCODE       = 2;
    /**
     * Request code for PhotoActivity, started from photoBtn. Its result either names a saved
     * picture to load or asks for a random one.
     */
    public static final int                       EDITCODE       = 1;
    /**
     * Static so that the static setTextContent, addTextContent and delTextContent can reach the
     * renderer without an instance. Created in initView and cleared in onDestroy.
     */
    private static       FaceChangView            face;
    /**
     * Image view that shows the rendered picture and takes drag touches. Its handler also runs the
     * short postDelayed tasks in this class.
     */
    private static ImageView faceView;
    private        ViewPager         viewPage;
    private        ImageView         vPreIcon;
    private        View              vPreLine;
    private        RelativeLayout    relativeLayout;
    private        LinearLayout      linearLayout;
    private        GestureDetector   mGestureDetector;
    private        HorizontalScrollView horizontalScrollView;
    @SuppressLint("NewApi")
    private                ViewPageAdapter                            viewPageAdapter;
    private                ImageView[]                                ivs;
    /**
     * Current picture, holding at most one PeopleInfo per layer position (addImage keeps this
     * rule). Being static, it outlives the activity, so onDestroy clears it and onStop writes it
     * under the key "temp".
     */
    private static         ArrayList<PeopleInfo>                      list                = new ArrayList<>();
    /**
     * Places views on a 480 by 800 design grid and converts design units to screen pixels.
     */
    private                AdaptScreenUtils                           ads;
    /**
     * Default layers read from the config's def section; resetBtn adds these and their sub-items.
     */
    private                ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList             = new ArrayList<>();
    /**
     * One LayoutNode per tab. A tab's index here equals its pager page and its button id minus
     * IdTabStart.
     */
    private                ArrayList<LayoutNode>                      layoutList          = new ArrayList<>();
    /**
     * Index of the tab button that is shown highlighted; setPageChangState uses it to restore that
     * tab's plain icon.
     */
    private                int                                        selectItem          = 0;
    /**
     * Set when a tab button is tapped so that the next onPageSelected skips scrolling the tab
     * strip once.
     */
    private                Boolean                                    isClickItem         = false;
    private                SoundPool                                  soundPool;
    private                int                                        soundId;
    private                Boolean                                    bgIsSong            = false;
    private                Boolean                                    photoIsEdit         = false;
    private                String                                     photoPath           = null;
    private                MediaPlayer                                bgMp3;
    private                RelativeLayout                             faceBG;
    private                LinearLayout                               ggLayout;
    /**
     * Layer position most recently touched by addSences or moveFocus; getColorValue looks up this
     * position's target color.
     */
    private                int                                        posSences           = -1;
    private                MagicSurfaceView                           mSurfaceView;
    /**
     * Static dirty flag. Every edit sets it, and saveBtn only writes a new file for an unloaded
     * picture while it is true, then clears it.
     */
    private static         Boolean                                    isEdited            = true;
    private                String                                     rootPath;
    /**
     * Wall-clock time of the last onPause. onResume compares it with mTmpMs, and no other code in
     * this class reads either field.
     */
    private                long                                       mPauseMs            = 0;
    private                long                                       mTmpMs              = 0;
    private                ArcMenu                                    arcMenu;
    private                ImageView                                  arcItemView;
    /**
     * Page index of the tab whose title contains "text", or -1. Text steps are guarded by textTab
     * > 0, so a text tab at index 0 is treated like none.
     */
    private                int                                        textTab             = -1;
    /**
     * Views whose images undoRedoState switches between enabled and disabled by stack size.
     */
    private                ImageView                                  redo, undo;
    /**
     * Finger positions for dragging a layer: start is set on ACTION_DOWN and end on each
     * ACTION_MOVE.
     */
    private                float                                      startX, startY, endX, endY;
    /**
     * Third drawer menu entry. Its icon shows whether rootPath holds any saved picture.
     */
    private                MenuItem                                   menuItem;
    private                NavigationView                             navigationView;
    private DrawerLayout            drawer;
    /**
     * Base id for top bar buttons: 1001 menu, 1002 share, 1003 save, 1004 random, 1012 redo, 1013
     * undo.
     */
    private final int                             IdTopStart          = 1000;
    /**
     * Taken from the launching intent; it chooses which extras initViewPage reads to pick the
     * starting content.
     */
    private Boolean fromMain = false;
    /**
     * Base id for tab buttons, so tab i has id 3000 + i. onClick tests this range before the top
     * bar range because 3000 is above 1000.
     */
    private final int                             IdTabStart          = 3000;
    private Random random      = new Random();
    /**
     * Current pager page. It serves as tabPos for drags, new grid items and new backgrounds.
     */
    private int    pageSelectedIndex = 0;

    /**
     * Candidate grid items for each tab named by the default config, kept parallel to
     * randomTabList: entry i of randomList belongs to the tab index stored at entry i of
     * randomTabList.
     */
    private ArrayList<ArrayList<DataNode>> randomList    = new ArrayList<>();
    private ArrayList<Integer>             randomTabList = new ArrayList<>();

    /**
     * Lets other screens push a rendered text bitmap into the picture. It does nothing while no
     * renderer exists. Note that the renderer receives tabPos before sencePos.
     */
    public static void setTextContent(int sencePos, int tabPos, Bitmap result) {
        if (face != null) {
            face.setSenceText(tabPos, sencePos, result);
            isEdited = true;
        }
    }

    /**
     * Same as setTextContent but adds a new text bitmap instead of replacing one; it does nothing
     * while face is null.
     */
    public static void addTextContent(int sencePos, int tabPos, Bitmap result) {
        if (face != null) {
            face.addSenceText(tabPos, sencePos, result);
            isEdited = true;
        }
    }

    /**
     * Removes the text at the given tab and layer position from the renderer and marks the picture
     * edited; it does nothing while face is null.
     */
    public static void delTextContent(int sencePos, int tabPos) {
        if (face != null) {
            face.delSenceText(tabPos, sencePos);
            isEdited = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Must run before super.onCreate, which is where saved fragments would be restored;
            // initViewPage then builds fresh pager fragments through its own adapter.
            savedInstanceState.remove("android:support:fragments");// 不恢复旧的Fragment
        }
        super.onCreate(savedInstanceState);
        // The flag is static and may still hold false from a previous instance that saved.
        isEdited = true;
        setContentView(R.layout.activity_meng);
        L.e(getClass().toString(), "onCreate");
        // Registration is needed for onEvent to receive ItemSelectEvent. onDestroy unregisters.
        EventBus.getDefault().register(this);
        rootPath = Utils.getFilesDirPath(getApplicationContext());
        rootPath = rootPath + "/myFace";
        // Folder for saved pictures. Save, the photo button and the hasSaved checks all look at
        // whether it holds any file.
        new File(rootPath).mkdirs();
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);// 创建SoundPool对象
        // The loaded sound is played on every button, menu and grid tap through soundId.
        soundId = soundPool.load(this, R.raw.ding, 1); // 加载音频文件

        // Background music preference, defaulting to on; the sound arc item inverts and stores it.
        bgIsSong = getPreferences(MODE_PRIVATE).getBoolean("bgIsSong", true);
        bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
        // The music loops until paused; onResume starts it only when bgIsSong is true.
        bgMp3.setLooping(true);

        // initView must come first: initViewPage adds tab buttons into linearLayout and sets the
        // adapter on viewPage, and both are created in initView.
        initView();
        initViewPage();
        GoogleAdMobleAdsUtils.loadInterstitial(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e(getClass().toString(), "onPause");
        // Recorded so that onResume can measure how long the screen was away.
        mPauseMs = System.currentTimeMillis();
        if (bgMp3.isPlaying()) {
            bgMp3.pause();
        }
    }

    @Override
    protected void onResume() {
        L.e(getClass().toString(), "onResume");
        mTmpMs = System.currentTimeMillis();
        // After a pause longer than 10 * 60 * 1000 = 600000 ms, the pause time is moved to now.
        if (mTmpMs - mPauseMs > 10 * 60 * 1000) {
            mPauseMs = mTmpMs;
        }
        // Files in rootPath may have changed while the screen was hidden (PhotoActivity is started
        // from here), so the photo item's icon is refreshed.
        setPhotoBtnState(arcItemView);

        if (bgIsSong) {
            bgMp3.start();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.e(getClass().toString(), "onRestoreInstanceState:11111111111111");
        // Always call the superclass so it can restore the view hierarchy
        if (AssetUtils.getImgInfos().size() == 0) {
            ArrayList<ImageInfo>           pobj = savedInstanceState.getParcelableArrayList("imgInfo");
            ArrayList<String>              pmap = savedInstanceState.getStringArrayList("imgInfoKey");
            ArrayMap<String, ImageInfo> map  = AssetUtils.getImgInfos();
            for (int i = 0; i < pobj.size(); i++) {
                map.put(pmap.get(i), pobj.get(i));
            }
        }

        // After 500 ms the first tab is selected and the layers stored under "temp" by onStop are
        // reloaded. At 700 ms the page the pager restored is selected again, so this runs after
        // the reload.
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivs[0].performClick();
                moveFocus(0);
                addEditPeople("temp");
            }
        }, 500);
        relativeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivs[viewPage.getCurrentItem()].performClick();
                moveFocus(viewPage.getCurrentItem());
            }
        }, 700);
        // The saved tab nodes are appended to layoutList only under the same empty-cache
        // condition.
        if (AssetUtils.getImgInfos().size() == 0) {
            ArrayList<LayoutNode> objList = savedInstanceState.getParcelableArrayList("layer");
            layoutList.addAll(objList);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.e(getClass().toString(), "onSaveInstanceState:11111111111111");
        // ArrayMap is written as two lists filled in one pass over the key set, so index i of pmap
        // is the key of index i of pobj.
        ArrayList<ImageInfo> pobj = new ArrayList<ImageInfo>();
        ArrayList<String> pmap = new ArrayList<String>();
        for (String po : AssetUtils.getImgInfos().keySet()) {
            pobj.add(AssetUtils.getImgInfos().get(po));
            pmap.add(po);
        }
        outState.putParcelableArrayList("imgInfo", pobj);
        outState.putStringArrayList("imgInfoKey", pmap);
        // The tab nodes are saved as well; onRestoreInstanceState reads them back under "layer".
        outState.putParcelableArrayList("layer", layoutList);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        L.e(getClass().toString(), "onStop");
        // Only pauses when music is enabled and playing; onResume restarts it.
        if (bgIsSong && bgMp3.isPlaying()) {
            bgMp3.pause();
        }
        try {
            // Stores the current layers under the key "temp"; onRestoreInstanceState reloads them
            // with addEditPeople("temp"). A write failure is only printed.
            PropertiesConfig.getInstance(getApplicationContext()).write("temp", list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        L.e(getClass().toString(), "onDestroy");
        // The static list would otherwise carry this picture into the next instance of the screen.
        list.clear();
        bgMp3.release();
        soundPool.release();
        // Detaches the rendered bitmap from the static view before the renderer is cleared.
        faceView.setImageBitmap(null);
        face.clear();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Plays the click sound, then sends each drawer entry to the same handler the buttons use,
        // passing a null view.
        soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
        if (id == R.id.nav_create) {
            resetBtn(null);
        } else if (id == R.id.nav_random) {
            randomBtn(null);
        } else if (id == R.id.nav_history) {
            photoBtn(null);
        } else if (id == R.id.nav_rate) {
            Utils.toRating(this);
        }

        // The drawer is closed after any entry, including ones no branch matches.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns a list of paths under "result". Each one is copied in as a
        // background, and since layer 0 is replaced every time, the last path stays visible.
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == RESULT_OK && data != null) {
            List<String> resultPaths = data.getStringArrayListExtra("result");
            for (String path : resultPaths) {
                replaceBackground(path);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            String cameraPath = data.getStringExtra("result");
            replaceBackground(cameraPath);
        }

        // Runs for every result independently of the branches above. Note that "Key" and "key" are
        // two separate extras because extra names are case-sensitive.
        switch (requestCode) {
            case EDITCODE:
                if (data != null) {
                    final String key    = data.getExtras().getString("Key");
                    final String random = data.getStringExtra("key");
                    // Posted for 20 ms later on faceView's handler, so the load or random work
                    // runs after onActivityResult has returned.
                    faceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("random".equals(random)) {
                                randomBtn(null);
                            } else {
                                addEditPeople(key);
                            }
                        }
                    }, 20);
                }
                break;
            case CROPCODE:
                // Cropping results are used only on RESULT_OK; the "path" extra is the file copied
                // in as background.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                    final String fromPath = data.getExtras().getString("path");
                    Toast.makeText(this, "Photo:" + fromPath, Toast.LENGTH_LONG).show();
                    faceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replaceBackground(fromPath);
                        }
                    }, 20);

                    Log.d("Activity", "Crop Uri in path: data");
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread. The key "random" builds a random picture,
     * "create" resets to defaults, and any other key names saved layers to load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemSelectEvent event) {
        final String key    = event.getKey();
        faceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("random".equals(key)) {
                    randomBtn(null);
                } else if ("create".equals(key)) {
                    resetBtn(null);
                } else {
                    addEditPeople(key);
                }
            }
        }, 20);
    }

    /**
     * Rebuilds a saved picture from its key. Undo/redo and text stacks are emptied because the
     * loaded picture starts a new history. All layers are added first, then move offsets are
     * applied, then colors, because setColor needs the target layers present. Any read failure
     * falls back to the defaults of resetBtn.
     */
    private void addEditPeople(String key) {
        listActionPres.clear();
        listActions.clear();
        listTextPres.clear();
        listTexts.clear();
        face.clear();
        resetImage();
        L.e("addEditPeople0", ":" + key);
        try {
            photoIsEdit = true;
            // photoIsEdit makes saveBtn offer overwrite-or-new, and photoPath is the file that
            // overwriting writes to.
            photoPath = key;
            // Replaces the static list with the stored one; a key never written raises one of the
            // exceptions caught below.
            list = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(getApplicationContext()).read(key);
            // One timestamp is shared by every addSences call of this load.
            long timeInMillis = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                PeopleInfo po = list.get(i);
                L.e("addEditPeople1", i + "," + po.getSencePos() + "," + (po.getColorFrom() != null) + "," + po.getMovedX() + "," + po.getMovedY() + "," + po.getFilename());
                if (po.getColorTo() != null) {
                    L.e("addEditPeople2", i + "," + po.getSencePos() + "," + (po.getColorTo() != null) + "," + (po.getSences() != null) + "," + po.getTabPos() + "," + po.getFilename());
                }
                // Each record is already in list, so addImage inside addSences finds its sencePos
                // and updates it in place; the list's length does not change during this loop.
                addSences(po.getFilename(), po.getColorFrom(), po.getSencePos(), po.getTabPos(), timeInMillis);
            }
            // Offsets are applied only after every layer has been added to the renderer.
            face.setMoveInfo(list);
            for (int i = 0; i < list.size(); i++) {
                PeopleInfo po = list.get(i);
                L.e("addEditPeople3", i + "," + po.getSencePos() + "," + (po.getColorTo() != null) + "," + (po.getSences() != null) + "," + po.getTabPos() + "," + po.getFilename());
                // Only records that carry both a target color and target positions are recolored.
                if (null != po.getColorTo() && po.getSences() != null) {
                    setColor(po.getColorTo(), po.getColorTos(), po.getColorFile(), po.getSences(), po.getSencePos(), po.getTabPos());
                }
            }

            // Text settings are stored under the key plus "Text" by savePath.
            if (textTab > 0) {
                Object o1 = PropertiesConfig.getInstance(getApplicationContext()).read(key + "Text");
                if (null != o1) {
                    initTextFragment((PeopleText) o1);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            list = new ArrayList<PeopleInfo>();
            resetBtn(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            list = new ArrayList<PeopleInfo>();
            resetBtn(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            list = new ArrayList<PeopleInfo>();
            resetBtn(null);
        }
        // Refreshes posSences for the current page and marks the loaded items as selected in the
        // grids.
        moveFocus(viewPage.getCurrentItem());
        viewPageAdapter.setSelecteds(list);

    }

    /**
     * Copies saved text settings into the text tab's fragment, re-renders it, and hands the saved
     * offsets to the renderer. It relies on textTab being a valid index whose fragment is an
     * ImageViewTxtFragment.
     */
    private void initTextFragment(PeopleText peopleText) {
        ImageViewTxtFragment fragment = (ImageViewTxtFragment) viewPageAdapter.getItem(textTab);
        L.e("saveBtn", "fragment:" + (fragment != null));
        if (fragment != null) {
            L.e("saveBtn", "fragment:" + peopleText.getShow());
            L.e("saveBtn", "fragment:" + peopleText.getTextContent());
            L.e("saveBtn", "fragment:" + peopleText.getTypePos());
            L.e("saveBtn", "fragment:" + peopleText.getSeekPath());
            L.e("saveBtn", "fragment:" + peopleText.getMovedX());
            L.e("saveBtn", "fragment:" + peopleText.getMovedY());
            L.e("saveBtn", "fragment:" + peopleText.getColor());
            fragment.setShow(peopleText.getShow());
            fragment.setTextContent(peopleText.getTextContent());
            fragment.setTypePos(peopleText.getTypePos());
            fragment.setSeekPath(peopleText.getSeekPath());
            fragment.setColorTo(peopleText.getColor());

            fragment.initShow(getApplicationContext());
            face.setTextMoveInfo(peopleText, textTab);
        }
    }

    /**
     * Copies the chosen image into the background folder under a timestamped name, e.g.
     * "bg1700000000000.jpg", so getAddedBgList lists it the next time tabs are built. It then
     * makes it layer 0 of the current page and adds it to that grid.
     */
    private void replaceBackground(String path) {
        String contentDir    = Utils.getMyBgPath(this);
        String contentName   = "bg" + System.currentTimeMillis() + ".jpg";
        String newBgFilePath = contentDir + "/" + contentName;
        File   dest          = new File(newBgFilePath);

        // FileUtils.copyFile takes the destination first and the source second.
        FileUtils.copyFile(dest, new File(path));
        long timeInMillis = System.currentTimeMillis();

        addSences(newBgFilePath, null, 0, pageSelectedIndex, timeInMillis);
        viewPageAdapter.addBgData(newBgFilePath);

    }

    /**
     * Builds the whole screen in code. Each int array passed to ads.addView is {width, height,
     * left, top} on the 480 by 800 design grid: the top bar takes {480, 60, 0, 0}, the picture
     * area starts at top 60, and the layer panel fills the remaining 800 - faceHeight below it.
     */
    public void initView() {

        // Every view lookup below runs against this layout.
        setContentView(R.layout.activity_meng);
        drawer = $(R.id.drawer_layout);
        // The toggle has no toolbar; the drawer is opened by the top bar menu button in onClick.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = $(R.id.nav_view);

        int lineColor = Utils.getColor(getBaseContext(), R.color.colorNavigationViewLineColor);
        Utils.setNavigationMenuLineStyle(navigationView, lineColor,2);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null); // 保留图标原色
        // Position 2 of the drawer menu is kept so that setPhotoBtnState and the menu button can
        // switch its icon.
        menuItem = navigationView.getMenu().getItem(2);

        // 线性布局
        LinearLayout layout = $(R.id.LinearLayout01);
        // 相对布局
        relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);

        ads = new AdaptScreenUtils(this);
        // This resource flag chooses the layout. With it, the top bar shows redo and undo (ids
        // 1012, 1013) and the arc menu includes share and save. Without it, the top bar shows
        // share and save (ids 1002, 1003) and the arc menu leaves them out.
        Boolean hasUndo = getResources().getBoolean(R.bool.hasUndo);
        // 上面的布局
        LinearLayout layoutP = new LinearLayout(this);
        layoutP.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.colorMengTop));
        ads.addView(layoutP, new int[]{480, 60, 0, 0}, relativeLayout);

        ImageView menuBtn  = createImage(IdTopStart + 1, R.mipmap.pbtn_menu, this);
        ImageView imgRedo     = createImage(IdTopStart + (hasUndo ? 12 : 2), hasUndo ? R.mipmap.pbtn_redo : R.mipmap.pbtn_share, this);
        ImageView imgUndo     = createImage(IdTopStart + (hasUndo ? 13 : 3), hasUndo ? R.mipmap.pbtn_undo : R.mipmap.pbtn_save, this);
        ImageView randomBtn = createImage(IdTopStart + 4, R.mipmap.pbtn_random, this);

        ads.addView(menuBtn, new int[]{50, 50, 10, 5}, relativeLayout);
        ads.addView(imgRedo, new int[]{50, 50, 290, 5}, relativeLayout);
        ads.addView(imgUndo, new int[]{50, 50, 355, 5}, relativeLayout);
        ads.addView(randomBtn, new int[]{50, 50, 420, 5}, relativeLayout);

        // undoRedoState sets these two views' images from the stack sizes.
        redo = imgRedo;
        undo = imgUndo;
        undoRedoState();
        // Picture height in design units is getW() * 800 / getH(), since the 480 / 480 factor is
        // 1. For example, 1080 and 1920 give 1080 * 800 / 1920 = 450, truncated to int.
        int faceHeight = (int) (ads.getW() * 1.0 * 480 / 480 * 800 / ads.getH());

        faceBG = new RelativeLayout(this);
        ads.addView(faceBG, new int[]{480, faceHeight, 0, 60}, relativeLayout);
        // The surface view sits under faceView in this container and plays the reveal animations
        // drawn from faceView.
        faceBG.setBackgroundResource(R.mipmap.bj);

        mSurfaceView = new MagicSurfaceView(this);
        RelativeLayout.LayoutParams surfaceViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        faceBG.addView(mSurfaceView, surfaceViewParams);

        faceView = new ImageView(this);
        faceView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Drags the current tab's layer. ACTION_DOWN records the start, each ACTION_MOVE sends the
        // total offset from that start (not a per-move delta), and ACTION_UP commits it and marks
        // the picture edited. The layer moved is the tips value of layoutList at
        // pageSelectedIndex.
        faceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        System.out.println("---action down-----");

                        L.e("起始位置为：(" + event.getX() + " , " + event.getY() + ")");
                        startX = event.getX();
                        startY = event.getY();


                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        System.out.println("---action move-----");


                        L.e("移动中坐标为：(" + event.getX() + " , " + event.getY() + ")");

                        endX = event.getX();
                        endY = event.getY();

                        face.setLocationMove(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY);

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        System.out.println("---action up-----");
                        L.e("最后位置为：(" + event.getX() + " , " + event.getY() + ")");
                        face.setLocationEnd(layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex, endX - startX, endY - startY);
                        isEdited = true;
                        break;
                }


                // Returning true for every action keeps the move and up events coming to this
                // listener.
                return true;
            }
        });
        RelativeLayout.LayoutParams showViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        faceBG.addView(faceView, showViewParams);

        // The renderer draws into faceView; created here, it becomes the static instance the
        // static text methods use.
        face = new FaceChangView(getApplicationContext());
        face.setShowView(faceView);

        // 广告控件
        ggLayout = new LinearLayout(this);
        ads.addView(ggLayout, new int[]{480, 50, 0, 0}, relativeLayout);

        // 判断有无二次保存
        boolean hasSaved = false;
        File    file     = new File(rootPath);
        if (file.list() != null) {
            hasSaved = file.list().length > 0;
        }

        int arcRadius = DisplayUtil.dip2px(this, 30);
        // 圆形菜单
        arcMenu = new ArcMenu(this);

        // 传入屏幕的宽高
        arcMenu.setMove(ads.screenTransformW(480), ads.screenTransformH(faceHeight));
        // With undo there are six items with ids 0 to 5: background, share, save, reset, photo,
        // sound. Without undo there are four items with ids 10 to 13: background, reset, photo,
        // sound. The click switch in initArcMenu covers both id sets.
        if (hasUndo) {
            int[] arc = new int[]{R.mipmap.pbtn_setbg, R.mipmap.pbtn_share, R.mipmap.pbtn_save, R.mipmap.pbtn_reset, hasSaved ? R.mipmap.pbtn_photo
                    : R.mipmap.pbtn_photodis,
                    bgIsSong ? R.mipmap.pbtn_sound : R.mipmap.pbtn_unsound};
            initArcMenu(arcMenu, arc, 0);
        } else {
            int[] arc = new int[]{R.mipmap.pbtn_setbg, R.mipmap.pbtn_reset, hasSaved ? R.mipmap.pbtn_photo : R.mipmap.pbtn_photodis,
                    bgIsSong ? R.mipmap.pbtn_sound : R.mipmap.pbtn_unsound};
            initArcMenu(arcMenu, arc, 10);
        }
        arcMenu.setDegrees(270, 360, 44);
        arcMenu.setGravityDegree(53);

        // Moves the menu right by half the picture width and up by half its height, each pulled
        // back by the radius plus 20 pixels.
        layoutAnimation(arcMenu, ads.screenTransformW(480) / 2 - (arcRadius + 20), -ads.screenTransformH(faceHeight) / 2 + (arcRadius + 20));
        arcMenu.setOnClick(new ArcMenu.onArcLayoutClick() {
            @Override
            public void onClick() {
                soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
            }
        });


        // 图层选择

        View        view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layer_select, null);
        viewPage = view.findViewById(R.id.viewPager);
        horizontalScrollView = view.findViewById(R.id.horizontalScrollView1);
        linearLayout = view.findViewById(R.id.linearLayout1);
        ads.addView(view, new int[]{480, 800 - faceHeight, 0, 60 + faceHeight}, relativeLayout);
        // onTouch passes the pager's non-down/up events to this detector, whose listener acts on
        // the tab strip.
        mGestureDetector = new GestureDetector(MengActivity.this,
                new BouncyGestureListener(horizontalScrollView));
        viewPage.setOnTouchListener(this);

        // Added after the picture and the panel, so the RelativeLayout draws the menu over them.
        ads.addView(arcMenu, new int[]{480, faceHeight, 0, 60}, relativeLayout);

        layout.addView(relativeLayout);

    }

    /**
     * The id given here is what onClick dispatches on.
     */
    private ImageView createImage(int id, int resource, View.OnClickListener onClickListener) {
        ImageView tmp = new ImageView(this);
        tmp.setId(id);
        tmp.setOnClickListener(onClickListener);
        tmp.setImageResource(resource);
        return tmp;
    }

    /**
     * Reads config1.json into tab nodes, builds one tab button per node with id 3000 + i and an
     * asset icon, then attaches the pager adapter. After 150 ms it highlights the first tab and
     * picks the start content from the intent: "random", "create", or loading the saved key found
     * in the "Key" extra.
     */
    private void initViewPage() {
        layoutList = getLayoutList("config1.json");
        ivs = new ImageView[layoutList.size()];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < layoutList.size(); i++) {
            View view = inflater.inflate(R.layout.layer_button, null);

            view.setBackgroundColor(Color.WHITE);
            view.setBackgroundColor(getResources().getColor(R.color.colorMengTabbg));
            // 图层按钮
            ImageView tmp = view.findViewById(R.id.imageView1);
            // onClick recovers the page from this id as id % 1000, e.g. 3004 gives 4.
            tmp.setId(i + IdTabStart);
            Bitmap bitmapTmp = CmecyTools.readBitmapFromAsset(this,
                    layoutList.get(i).getLog());
            tmp.setImageBitmap(bitmapTmp);

            ivs[i] = tmp;

            tmp.setOnClickListener(this);

            linearLayout.addView(view);

            // The first button starts as the highlighted tab, so setPageChangState can later
            // restore its plain icon.
            if (i == 0) {
                vPreLine = view;
                vPreIcon = tmp;
            }
        }

        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layoutList);
        // Registered before the adapter is set so that page selections from the first page onward
        // are reported.
        viewPage.setOnPageChangeListener(this);
        viewPage.setAdapter(viewPageAdapter);
        final Intent intent = getIntent();

        fromMain = intent.getBooleanExtra("fromMain", false);

        // The posted task runs on a later pass of the UI thread, after this method and the layout
        // it feeds have finished.
        if (vPreLine != null) {
            vPreLine.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vPreLine.setBackgroundResource(R.drawable.biao_select);
                    // The highlighted icon uses the same asset name with ".png" replaced by
                    // "_p.png", e.g. "tab1.png" becomes "tab1_p.png".
                    Bitmap bitmapTmp = CmecyTools.readBitmapFromAsset(MengActivity.this, layoutList.get(0).getLog().replace(".png", "_p.png"));
                    vPreIcon.setImageBitmap(bitmapTmp);
                    // Without fromMain, the "key" extra decides between random and defaults. With
                    // fromMain, the "create" and "random" extras are checked first and any other
                    // case loads the key from "Key".
                    if (!fromMain) {
                        if ("random".equals(intent.getStringExtra("key"))) {
                            randomBtn(null);
                        } else {
                            resetBtn(null);
                        }
                    } else {
                        String key = intent.getExtras().getString("Key");
                        if ("create".equals(intent.getStringExtra("create"))) {
                            resetBtn(null);
                        } else if ("random".equals(intent.getStringExtra("random"))) {
                            randomBtn(null);
                        } else {
                            addEditPeople(key);
                        }

                    }
                }
            }, 150);


        }
    }

    /**
     * Gives item i the id base + i and keeps the photo item (index 4 with base 0, index 2 with
     * base 10) in arcItemView for setPhotoBtnState. The shared click switch maps ids 0/10 to
     * wallpaper, 1 to share, 2 to save, 3/11 to reset, 4/12 to photos and 5/13 to the sound
     * toggle.
     */
    private void initArcMenu(ArcMenu arcMenu, int[] array, int id) {
        int            len = array.length;
        ImageView btn;
        for (int i = 0; i < len; i++) {
            btn = new ImageView(this);
            btn.setImageResource(array[i]);
            btn.setId(id + i);
            if (i == 4 && id == 0) {
                arcItemView = btn;
            } else if (i == 2 && id == 10) {
                arcItemView = btn;
            }

            arcMenu.addItem(btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
                    switch (view.getId()) {
                        case 0:
                        case 10:
                            wallpaperBtn();
                            break;
                        case 1:
                            // Share and save run only from the ad helper's callback, once the
                            // interstitial step is done.
                            GoogleAdMobleAdsUtils.showInterstitial(MengActivity.this, null, 201, new MyAdListener() {
                                @Override
                                public void onMyAdsCallback() {
                                    shareBtn(null);
                                }
                            });
                            break;
                        case 2:
                            GoogleAdMobleAdsUtils.showInterstitial(MengActivity.this, null, 200, new MyAdListener() {
                                @Override
                                public void onMyAdsCallback() {
                                    saveBtn(null);
                                }
                            });

                            break;
                        case 3:
                        case 11:
                            // Reset runs 330 ms after the tap on faceView's handler.
                            faceView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetBtn(null);
                                }
                            }, 330);
                            break;
                        case 4:
                        case 12:
                            photoBtn(view);
                            break;
                        case 5:
                        case 13:
                            // 设置背景音
                            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                            editor.putBoolean("bgIsSong", !bgIsSong);
                            editor.commit();

                            bgIsSong = getPreferences(MODE_PRIVATE).getBoolean("bgIsSong", true);
                            ImageView imageClick = (ImageView) view;
                            imageClick.setImageResource(bgIsSong ? R.mipmap.pbtn_sound : R.mipmap.pbtn_unsound);

                            if (bgIsSong) {
                                bgMp3.start();
                            } else {
                                if (bgMp3.isPlaying()) {
                                    bgMp3.pause();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sets the view's x and y by running zero-duration animators whose start and end values are
     * equal.
     */
    private void layoutAnimation(View view, float xx, float yy) {
        ObjectAnimator translationXAnimator =
                ObjectAnimator.ofFloat(view, "x", xx, xx);
        translationXAnimator.setDuration(0);
        translationXAnimator.start();
        ObjectAnimator translationYAnimator =
                ObjectAnimator.ofFloat(view, "y", yy, yy);
        translationYAnimator.setDuration(0);
        translationYAnimator.start();
    }

    /**
     * 重置按钮
     */
    public void resetBtn(View view) {
        listActionPres.clear();
        listActions.clear();
        listTextPres.clear();
        listTexts.clear();
        photoIsEdit = false;
        isEdited = true;
        resetImage();
        face.clear();
        // With both stacks now empty, the undo and redo views show their disabled images.
        undoRedoState();

        long timeInMillis = System.currentTimeMillis();
        for (int i = 0; i < defList.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean defBean = defList.get(i);
            Integer tabPos = Integer.parseInt(defBean.getTab());
            addSences(defBean.getIcon(), defBean.getColor(), defBean.getTips(), tabPos, timeInMillis);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> item = (ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean>) defBean.getItem();
            if (item != null && item.size() > 0) {
                for (int j = 0; j < item.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean itembean = item.get(j);
                    addSences(itembean.getIcon(), itembean.getColor(), itembean.getTips(), tabPos, timeInMillis);
                }
            }
        }
        face.Draw();
        // Marks the items of the new default layers as selected in the grids.
        viewPageAdapter.setSelecteds(list);
    }

    /**
     * 分享
     */
    public void shareBtn(View view) {
        // There is no path separator before "image.jpg", so the share file sits beside the
        // saved-picture folder and is not counted as a saved picture.
        String filePath = rootPath + "image.jpg";
        Utils.saveImageJPEG(face.getBitmap(), filePath);
        Utils.sharePhoto(filePath, this);
    }

    /**
     * 随机模板
     */
    public void randomBtn(final View view) {
        final long clickTime = System.currentTimeMillis();
        GoogleAdMobleAdsUtils.showInterstitial(this, null, 200, new MyAdListener() {
            @Override
            public void onMyAdsCallback() {
                if (System.currentTimeMillis() > clickTime + 100) {
                    faceView.setVisibility(View.INVISIBLE);
                    show(2);
                }
                randomAfterAd(view);
            }
        });


    }


    /**
     * 随机模板
     */
    public void randomAfterAd(final View view) {
        L.e("getIconArray11","randomBtn:0");
        isEdited = true;
        listActionPres.clear();
        listActions.clear();
        listTextPres.clear();
        listTexts.clear();
        photoIsEdit = false;
        face.clear();
        resetImage();

        undoRedoState();
        // 随机
        long timeInMillis = System.currentTimeMillis();
        for (int i = 0; i < randomList.size(); i++) {
            ArrayList<DataNode> dataNodes  = randomList.get(i);
            int                 tabPos = randomTabList.get(i);

            int pos = random.nextInt(dataNodes.size());
            // Index 0 of the background tab is the add placeholder with tips 0. Moving to index 1
            // keeps random from opening the picker, so that list needs at least two entries.
            if (pos == 0 && dataNodes.get(0).getTips() == 0) {
                pos = 1;
            }

            DataNode dataNode = dataNodes.get(pos);
            addSences(dataNode.getIcon(), dataNode.getColorNode(), dataNode.getTips(), tabPos, timeInMillis);
            ArrayList<DataNode> dataNodeList = dataNode.getDataNode();
            if (dataNodeList != null && dataNodeList.size() > 0) {
                for (int j = 0; j < dataNodeList.size(); j++) {
                    DataNode dataNodeTmp = dataNodeList.get(j);
                    addSences(dataNodeTmp.getIcon(), dataNodeTmp.getColorNode(), dataNodeTmp.getTips(), tabPos, timeInMillis);
                    L.e("onItemClick4", j + "," + dataNodeTmp.toString());
                }
            }
        }
        // Marks the chosen items as selected in the grids.
        viewPageAdapter.setSelecteds(list);
    }

    /**
     * Undo stack of full layer snapshots, pushed by onItemClick before each grid edit and by
     * redoBtn. Each snapshot holds clones, so later edits to list do not change it.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActions    = new ArrayList<>();
    /**
     * Redo stack, filled by undoBtn and emptied by every new grid edit.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActionPres = new ArrayList<>();
    /**
     * Text snapshots kept at the same length as listActions, with a null entry when there is no
     * text tab, so one index serves both stacks.
     */
    private ArrayList<PeopleText>            listTexts      = new ArrayList<>();
    /**
     * Redo counterpart of listTexts, kept at the same length as listActionPres.
     */
    private ArrayList<PeopleText>            listTextPres   = new ArrayList<>();

    /**
     * 重做
     */
    public void redoBtn(View view) {
        // 1.pres拉出来,2.list-----》pres,3，pres-》list
        L.e("ActionUndo1", listActionPres.size() + "," + listActions.size());
        // Pops the latest redo snapshot, pushes a clone of the current state (with drag offsets
        // copied in by getMoveInfo) onto the undo stack, does the same for text, then rebuilds the
        // picture from the popped snapshot.
        int size = listActionPres.size();
        if (size > 0) {
            ArrayList<PeopleInfo> list = listActionPres.remove(size - 1);

            ArrayList<PeopleInfo> listTmp = new ArrayList<>();
            face.getMoveInfo(MengActivity.list);
            for (int i = 0; i < MengActivity.list.size(); i++) {
                PeopleInfo cloned = MengActivity.list.get(i).clone();
                listTmp.add(cloned);
            }
            listActions.add(listTmp);

            // Uses the layer stack's size as the index, which relies on both redo stacks having
            // the same length.
            PeopleText peopleText = listTextPres.remove(size - 1);
            listTexts.add(peopleText == null ? null : peopleText.clone());

            undoRedoState();
            L.e("ActionUndo2", listActionPres.size() + "," + listActions.size());
            doNextOrPre(list, peopleText);


        }
        if (textTab > 0) {
            ImageViewTxtFragment fragment = (ImageViewTxtFragment) viewPageAdapter.getItem(textTab);
            L.e("ActionUndo2", "fragment:" + (fragment != null));
        }
    }

    /**
     * 撤销
     */
    public void undoBtn(View view) {
        // 1.pre放里面,2.传到pre里面去,3,list-list

        L.e("ActionUndo1", listActionPres.size() + "," + listActions.size());
        // Mirror of redoBtn: pops the latest undo snapshot, saves a clone of the current state for
        // redo, and rebuilds from the popped snapshot.
        int size = listActions.size();
        if (size > 0) {
            ArrayList<PeopleInfo> list = listActions.remove(size - 1);
            ArrayList<PeopleInfo> listTmp = new ArrayList<>();
            face.getMoveInfo(MengActivity.list);
            for (int i = 0; i < MengActivity.list.size(); i++) {
                PeopleInfo cloned = MengActivity.list.get(i).clone();
                listTmp.add(cloned);
            }
            listActionPres.add(listTmp);

            // Uses the layer stack's size as the index, which relies on both undo stacks having
            // the same length.
            PeopleText text = listTexts.remove(size - 1);
            listTextPres.add(text == null ? null : text.clone());

            undoRedoState();
            L.e("ActionUndo2", listActionPres.size() + "," + listActions.size());
            doNextOrPre(list, text);

        }

        if (textTab > 0) {
            ImageViewTxtFragment fragment = (ImageViewTxtFragment) viewPageAdapter.getItem(textTab);
            L.e("ActionUndo2", "fragment:" + (fragment != null));
        }

    }

    /**
     * Rebuilds the picture from an in-memory snapshot in the same order as addEditPeople: images,
     * then offsets, then colors, then text. resetImage empties the old list first, and the
     * snapshot, no longer on any stack, becomes the live static list.
     */
    private void doNextOrPre(ArrayList<PeopleInfo> list, PeopleText peopleText) {
        isEdited = true;
        face.clear();
        resetImage();
        try {
            MengActivity.list = list;
            long timeInMillis = System.currentTimeMillis();
            for (int i = 0; i < MengActivity.list.size(); i++) {
                PeopleInfo po = MengActivity.list.get(i);
                L.e("addEditPeople1", i + "," + po.getSencePos() + "," + (po.getColorFrom() != null) + "," + po.getMovedX() + "," + po.getMovedY() + "," + po.getFilename());
                if (po.getColorTo() != null) {
                    L.e("addEditPeople2", i + "," + po.getSencePos() + "," + (po.getColorTo() != null) + "," + (po.getSences() != null) + "," + po.getTabPos() + "," + po.getFilename());
                }
                addSences(po.getFilename(), po.getColorFrom(), po.getSencePos(), po.getTabPos(), timeInMillis);
            }
            face.setMoveInfo(MengActivity.list);
            for (int i = 0; i < MengActivity.list.size(); i++) {
                PeopleInfo po = MengActivity.list.get(i);
                L.e("addEditPeople3", i + "," + po.getSencePos() + "," + (po.getColorTo() != null) + "," + (po.getSences() != null) + "," + po.getTabPos() + "," + po.getFilename());
                if (null != po.getColorTo() && po.getSences() != null) {
                    setColor(po.getColorTo(), po.getColorTos(), po.getColorFile(), po.getSences(), po.getSencePos(), po.getTabPos());
                }
            }

            // Text is restored only when the snapshot carries it.
            if (textTab > 0 && peopleText != null) {
                initTextFragment(peopleText);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        moveFocus(viewPage.getCurrentItem());
        viewPageAdapter.setSelecteds(list);
    }

    /**
     * Switches images only at sizes 0 and 1, which is where a stack becomes empty or gains its
     * first entry. For example, going from 2 to 3 entries leaves the image as it is.
     */
    private void undoRedoState() {
        if (listActions.size() == 0) {
            undo.setImageResource(R.mipmap.pbtn_undo_dis);
        } else if (listActions.size() == 1) {
            undo.setImageResource(R.mipmap.pbtn_undo);
        }

        if (listActionPres.size() == 0) {
            redo.setImageResource(R.mipmap.pbtn_redo_dis);
        } else if (listActionPres.size() == 1) {
            redo.setImageResource(R.mipmap.pbtn_redo);
        }
    }

    /**
     * 保存按钮
     */
    public void saveBtn(View view) {
        if (!photoIsEdit) {
            if (isEdited) {
                savePath(rootPath + "/photo" + System.currentTimeMillis() + ".jpg");
                isEdited = false;
            }
            showSavedAlert();
        } else {
            showSaveEditAlert();
        }
    }


    /**
     * Stores the layer list under the path as key and, when a text fragment exists, the text
     * settings under path + "Text"; addEditPeople reads both back with the same key. It then
     * writes the JPEG and adds it to the gallery on a worker thread. A store failure is printed
     * and the JPEG is still written.
     */
    protected void savePath(final String path) {
        try {
            // Copies the renderer's current drag offsets into the records before they are stored.
            face.getMoveInfo(list);
            PropertiesConfig.getInstance(getApplicationContext()).write(path, list);

            ImageViewTxtFragment fragment = (ImageViewTxtFragment) viewPageAdapter.getItem(textTab);
            L.e("saveBtn", "fragment:" + (fragment != null));
            if (fragment != null) {
                Boolean show        = fragment.getShow();
                String  textContent = fragment.getTextContent();
                int     typePos     = fragment.getTypePos();
                int     seekPath    = fragment.getSeekPath();
                List<Integer> color = fragment.getColorTo();
                PeopleText peopleText = new PeopleText(show, textContent, typePos, seekPath, color);
                face.getTextMoveInfo(peopleText, textTab);
                PropertiesConfig.getInstance(getApplicationContext()).write(path + "Text", peopleText);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utils.saveImageJPEG(face.getBitmap(), path);

        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImageToGallery(MengActivity.this, path);
            }
        }).start();
    }

    /**
     * Inserts the image into MediaStore and broadcasts a media scan of the file. It returns true
     * only if neither call threw.
     */
    protected Boolean saveImageToGallery(Context context, String filePath) {
        Boolean boo = false;
        try {
            // Save image file path in android gallery
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, "photo" + System.currentTimeMillis() + ".jpg", null);
            // Broadcast image save message so that image will be visible in gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            boo = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boo;
    }

    /**
     * 设置壁纸
     */
    public void wallpaperBtn() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                WallpaperManager manager = WallpaperManager.getInstance(MengActivity.this);
                try {
                    manager.setBitmap(face.getBitmap());
                    faceBG.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.setWallpaper),
                                    Toast.LENGTH_SHORT).show();

                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                timer.cancel();
            }
        }, 0);
    }

    /**
     * Does nothing while the view is null. Otherwise it shows the enabled photo icon and history
     * menu icon only when rootPath holds a file.
     */
    private void setPhotoBtnState(ImageView imageView) {
        if (imageView != null) {
            boolean hasSaved = false;
            File    file     = new File(rootPath);
            if (file.list() != null) {
                hasSaved = file.list().length > 0;
            }
            imageView.setImageResource(hasSaved ? R.mipmap.pbtn_photo : R.mipmap.pbtn_photodis);
            if (menuItem != null) {
                menuItem.setIcon(hasSaved ? R.mipmap.ic_menu_history : R.mipmap.ic_menu_history_no);
            }
        }
    }

    /**
     * When the dialog is dismissed, the click sound plays and the photo icon is refreshed, since a
     * new file may now exist.
     */
    private void showSavedAlert() {
        Dia_save dia = new Dia_save(this);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
                setPhotoBtnState(arcItemView);
            }
        });
    }

    /**
     * Selection 4 overwrites the loaded picture's file, first dropping any cached copy of that
     * path from the image loader so the new content is shown. Selection 5 saves to a new
     * timestamped file, and any other selection saves nothing.
     */
    private void showSaveEditAlert() {
        final Dia_saveEdit sf = new Dia_saveEdit(this);
        sf.setCanceledOnTouchOutside(false);
        sf.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
                switch (sf.getSelectId()) {
                    case 4:
                        ILoader iLoader = BaseApplication.getAppContext().getILoader();
                        if(iLoader!= null ){
                            if(iLoader.isCached(photoPath)){
                                iLoader.clearCacheByUrl(photoPath);
                            }
                        }
                        savePath(photoPath);
                        break;
                    case 5:
                        savePath(rootPath + "/photo" + System.currentTimeMillis() + ".jpg");
                        break;
                }

            }
        });
        sf.show();
    }


    /**
     * 查看保存的图像
     */
    public void photoBtn(View view) {
        File[] savedFiles = new File(rootPath).listFiles();
        boolean hasSaved = savedFiles != null && savedFiles.length > 0;
        if (hasSaved) {
            GoogleAdMobleAdsUtils.showInterstitial(this, new Intent(this, PhotoActivity.class), EDITCODE);
        } else {
            Toast.makeText(this, " No saved", Toast.LENGTH_SHORT).show();
        }
    }


    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
        // Tab buttons: the page is id % 1000, e.g. 3002 gives page 2, which holds while there are
        // fewer than 1000 tabs. isClickItem keeps onPageSelected from scrolling the strip for this
        // change.
        if (v.getId() >= IdTabStart) {

            int selPos = v.getId() % 1000;

            isClickItem = true;
            viewPage.setCurrentItem(selPos);

        } else if (v.getId() >= IdTopStart) {

            // Arc menu ids (0 to 13) fall below both ranges and are handled by their own
            // listeners, not here.
            switch (v.getId()) {
                case IdTopStart + 1:
                    File[] savedFiles = new File(rootPath).listFiles();
                    boolean hasSaved = savedFiles != null && savedFiles.length > 0;
                    // The history icon is refreshed from the folder contents before the drawer
                    // opens.
                    menuItem.setIcon(hasSaved ? R.mipmap.ic_menu_history : R.mipmap.ic_menu_history_no);

                    if (drawer != null) {
                        drawer.openDrawer(Gravity.LEFT);
                    }
                    break;
                case IdTopStart + 2:
                    GoogleAdMobleAdsUtils.showInterstitial(this, null, 201, new MyAdListener() {
                        @Override
                        public void onMyAdsCallback() {
                            shareBtn(null);
                        }
                    });
                    break;
                case IdTopStart + 3:
                    GoogleAdMobleAdsUtils.showInterstitial(this, null, 200, new MyAdListener() {
                        @Override
                        public void onMyAdsCallback() {
                            saveBtn(null);
                        }
                    });
                    break;
                case IdTopStart + 4:
                    randomBtn(v);
                    break;
                case IdTopStart + 12:
                    redoBtn(v);
                    break;
                case IdTopStart + 13:
                    undoBtn(v);
                    break;

            }
        }
    }


    /**
     * Layer 0 is the background: the add placeholder opens the picker, and any other image is
     * recorded and set as the background. Other positions are recorded and drawn as a layer with
     * their color list and timestamp. In both cases posSences becomes this position.
     */
    private void addSences(String addImage, List<Integer> sence, int sencePos, int tabPos, long timeInMillis) {
        L.e("addSences", addImage + ",sencePos:" + sencePos + ",tabPos:" + tabPos);
        posSences = sencePos;
        if (sencePos == 0) {
            if (addImage.equals(AddIconString)) {
                selectAndCropImage();
            } else {
                addImage(addImage, sence, sencePos, tabPos);
                face.setBackground(addImage);
            }
        } else {
            addImage(addImage, sence, sencePos, tabPos);
            face.addSenceDraw(addImage, sence, sencePos, tabPos, timeInMillis);
        }
    }

    /**
     * Single selection, with crop and camera enabled together only when the device has a camera.
     * The crop size comes from FaceChangView's wanted height and width, and the result returns
     * under REQUEST_CODE_AVATAR.
     */
    private void selectAndCropImage() {
        Boolean isNeedCrop = isSupportCamera();
        //单选
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”和“取消”按钮的背景色
                .btnBgColor(Color.GRAY)
                // “确定”和“取消”按钮的文字颜色
                .btnTextColor(Color.BLACK)
                // 状态栏颜色
                .statusBarColor(getResources().getColor(android.R.color.darker_gray))
                // 标题
                .title(getString(R.string.ImageSelectTitle))
                // 标题文字颜色
                .titleColor(Color.BLACK)
                // TitleBar背景色
                .titleBgColor(getResources().getColor(android.R.color.darker_gray))
                // 裁剪大小。needCrop为true的时候配置
                .cropSize(FaceChangView.getWantH(), FaceChangView.getWantW(), FaceChangView.getWantH(),
                        FaceChangView.getWantW())
                .needCrop(isNeedCrop)
                // 第一个是否显示相机
                .needCamera(isNeedCrop)
                // 最大选择图片数量
                .maxNum(4)
                // 显示所有
                .allImagesText(getString(R.string.ImageSelectAllImage))
                .build();
        ISNav.getInstance().toListActivity(this, config, REQUEST_CODE_AVATAR);
    }

    /**
     * True when the device reports a back or a front camera.
     */
    private Boolean isSupportCamera() {
        Boolean hasCamera = false;

        // 判断是否支持摄像头
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            hasCamera = true;
            Log.i("camera", "support");
        } else {
            Log.i("camera", "non-support");
        }
        return hasCamera;
    }

    /**
     * Removes the layer from the renderer and then its record from list.
     */
    private void deleteSences(int sencePos, int tabPos) {
        face.deleteSence(sencePos, tabPos);
        delImage(sencePos);
    }

    /**
     * Keeps one record per layer position: an existing record gets the new file and source colors
     * while its tabPos stays unchanged; otherwise a record is appended. For example, adding
     * position 3 twice leaves one record holding the second file.
     */
    private void addImage(String path, List<Integer> sence, int sencePos, int tabPos) {
        boolean hasFocus = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == sencePos) {
                list.get(i).setFilename(path);
                list.get(i).setColorFrom(sence);
                hasFocus = true;
                break;
            }
        }

        if (!hasFocus) {
            list.add(new PeopleInfo(sencePos, sence, tabPos, path));
        }
    }

    /**
     * Removes only the first record at this position, which under addImage's rule is the only one.
     */
    private void delImage(int sencePos) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == sencePos) {
                list.remove(i);
                break;
            }
        }

    }

    /**
     * Every record whose position appears in senceTo gets the target colors. For example, senceTo
     * [2, 5] updates the records at positions 2 and 5.
     */
    private void setColImage(List<Integer> sence, List<List<Integer>> sences,List<Integer> senceTo, int sencePos, int tabPos) {
        for (int i = 0; i < list.size(); i++) {
            if (senceTo.contains(list.get(i).getSencePos())) {
                list.get(i).setColorTos(sences);
                list.get(i).setColorTo(sence);
                list.get(i).setSences(senceTo);
            }
        }
    }

    /**
     * Empties the static list in place; the undo and redo snapshots hold clones and are not
     * affected.
     */
    private void resetImage() {
        list.clear();
    }

    /**
     * Callback from the color dialog. The chosen color is applied to the positions of the grid
     * item tapped last (see getSenceValue) on the current page.
     */
    @Override
    public void setColorChange(List<Integer> color, List<Integer> colorTo) {
        setColor(color, null, null, getSenceValue(), 0, pageSelectedIndex);
    }

    /**
     * Returns the target color of the record at posSences, or null when no record has that
     * position.
     */
    @Override
    public List<Integer> getColorValue() {
        for (int i = 0; i < list.size(); i++) {
            PeopleInfo po = list.get(i);
            if (po.getSencePos() == posSences) {
                return po.getColorTo();
            }
        }
        return null;
    }

    /**
     * Returns null until a grid item has been tapped, because dataCru is set in onItemClick.
     */
    @Override
    public List<Integer> getSenceValue() {
        if (dataCru != null) {
            return dataCru.getSenceNode();
        }
        return null;
    }

    /**
     * Applies the colors only when the renderer reports it contains the target positions, then
     * mirrors them into the records; otherwise a toast is shown. Passing null colors, as the clear
     * and double-press cases do, removes the recoloring.
     */
    public void setColor(List<Integer> sence, List<List<Integer>> sences,String colorFile, List<Integer> senceTo, int sencePos, int tabPos) {
        L.e("onItemClick5", "posSence:" + sencePos + ",TabPos:" + tabPos + ",containsTab:" + face.containsSences(senceTo));
        if (face.containsSences(senceTo)) {
            isEdited = true;
            face.setColors(sence,sences,colorFile, senceTo, sencePos, tabPos);
            setColImage(sence,sences,senceTo, sencePos, tabPos);

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        L.e("onPageScrollStateChanged", state + "");
    }

    @Override
    public void onPageScrolled(int pageSelectedIndex, float voff, int pxoff) {
        L.e("onPageScrolled", pageSelectedIndex + "," + voff + "," + pxoff);

    }

    /**
     * Stores the page, scrolls the strip unless a tab tap caused the change, moves the highlight,
     * and updates posSences.
     */
    @Override
    public void onPageSelected(int pageSelectedIndex) {
        L.e("onPageSelected", pageSelectedIndex + " s,s " + isClickItem);
        this.pageSelectedIndex = pageSelectedIndex;
        if (isClickItem)
            isClickItem = false;
        else
            scrollTo(pageSelectedIndex);

        setPageChangState(pageSelectedIndex);
        moveFocus(pageSelectedIndex);


    }

    /**
     * A color page edits the layers of the tab just before it, so its posSences comes from the
     * previous page's fragment. For example, if page 4 is a color page, page 3's tips is used.
     * Text fragments leave posSences unchanged.
     */
    private void moveFocus(int pageSelectedIndex) {
        int pos = pageSelectedIndex;
        if (viewPageAdapter.getIsColor(pageSelectedIndex)) {
            pos = pageSelectedIndex - 1;
        }
        Fragment fragment = viewPageAdapter.getItem(pos);
        if(fragment instanceof ImageViewFragment){
            posSences = ((ImageViewFragment) fragment).getTips();
        }else if(fragment instanceof ImageViewTxtFragment){
        }
    }

    /**
     * Restores the previously highlighted tab's plain icon and background, then highlights the new
     * tab with its "_p.png" icon and background. The button is found by id 3000 + index.
     */
    private void setPageChangState(int pageSelectedIndex) {

        ImageView tmp = findViewById(pageSelectedIndex + IdTabStart);
        View      lay = (View) tmp.getParent();

        if (vPreLine != null) {
            Bitmap bitmapTmp = CmecyTools.readBitmapFromAsset(this, layoutList.get(selectItem).getLog());

            vPreIcon.setImageBitmap(bitmapTmp);
            vPreLine.setBackgroundColor(Color.WHITE);
            vPreLine.setBackgroundColor(getResources().getColor(R.color.colorMengTabbg));
        }
        vPreIcon = tmp;
        vPreLine = lay;
        selectItem = pageSelectedIndex;
        Bitmap bitmapTmp = CmecyTools.readBitmapFromAsset(this,
                layoutList.get(pageSelectedIndex).getLog().replace(".png", "_p.png"));

        vPreIcon.setImageBitmap(bitmapTmp);
        vPreLine.setBackgroundResource(R.drawable.biao_select);
    }

    /**
     * Scrolls the strip so it starts at twice the button's unspecified-measured width times the
     * page index. For example, an 80 px wide button on page 3 gives 80 * 2 * 3 = 480, and the
     * scroll moves by 480 minus the current scroll.
     */
    private void scrollTo(int pageSelectedIndex) {
        View v = findViewById(IdTabStart + pageSelectedIndex);
        v.measure(0, 0);
        int childWidth = v.getMeasuredWidth();
        int position   = childWidth * 2 * (pageSelectedIndex % 100);
        int nowPosition = horizontalScrollView.getScrollX();
        horizontalScrollView.smoothScrollBy(position - nowPosition, 0);
    }

    /**
     * 获取图层 数据
     */
    private ArrayList<LayoutNode> getLayoutList(String s) {

        ArrayList<LayoutNode> layoutList = new ArrayList<LayoutNode>();
        ArrayList<String>     dataList   = new ArrayList<>();
        try {
            String jsonData =
                    AssetUtils.getStringFromAssets(this, "xml/" + s);
            ConfigTabFromData.ItemsBean itemsBean = ConfigTabFromData.objectFromData(jsonData).getItems();
            FaceChangView.setInitSencePos(itemsBean.getSencePosYanBai(), itemsBean.getSencePosYanZhu(),
                    itemsBean.getSencePosAndColoursImage(), itemsBean.getListFairbChange(),itemsBean.getListFairbChangeHsb());

            List<ConfigTabFromData.ItemsBean.DefBean> def = itemsBean.getDef();
            // For example, defaults with tabs "0", "2", "0" give dataList ["0", "2"], so
            // randomList gets tabs 0 and 2 in that order.
            defList.addAll(def);
            for (int i = 0; i < defList.size(); i++) {
                if (!dataList.contains(defList.get(i).getTab())) {
                    dataList.add(defList.get(i).getTab());
                }
            }
            List<ConfigTabFromData.ItemsBean.ItemBeanX> item = itemsBean.getItem();
            L.e("getIconArray", "path:" + "xml/" + s);
            L.e("getIconArray", "lenght:" + def.size());

            for (int i = 0; i < item.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX node = item.get(i);
                L.e("getIconArray", "Node:" + i + ",Title:" + node.getTitle() + ",Icon:" + node.getIcon());
                LayoutNode layoutNode = new LayoutNode();
                // The title is filled from the icon field, so the "text" check below tests the
                // icon name. If several tabs match, the last one wins.
                layoutNode.setTitle(node.getIcon());
                layoutNode.setIcon(node.getIcon());
                layoutNode.setLog(node.getLog());
                layoutNode.setNextUrl(node.getNexturl());
                layoutNode.setEdit(Boolean.parseBoolean(node.getEdit()));
                layoutNode.setDelete(Boolean.parseBoolean(node.getDelete()));
                layoutNode.setTips(Integer.parseInt(node.getTips()));

                if (layoutNode.getTitle().contains("text")) {
                    textTab = i;
                }

                layoutNode.setLayer(i);
                layoutList.add(layoutNode);
            }
            for(int m = 0 ;m< dataList.size();m++){
                for(int n = 0 ;n< layoutList.size();n++){
                    if(dataList.get(m).equals(""+n)){
                        L.e("getIconArray11","TabPos:"+n);
                        ArrayList<DataNode> dataList1 = getDataImageTab(layoutList.get(n));
                        randomList.add(dataList1);
                        randomTabList.add(n);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutList;
    }

    /**
     * For the pager, a touch down or up snaps the strip to 80 dp times the highlighted tab index
     * (selectItem 2 gives 160 dp in pixels) and returns the activity's own touch handling. All
     * other events go to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                int v1 = DisplayUtil.dip2px(getApplication(), 80) * selectItem;
                horizontalScrollView.smoothScrollTo(v1, 0);
                return super.onTouchEvent(ev);
            default:
                return mGestureDetector.onTouchEvent(ev);
        }
    }

    /**
     * Grid item tapped last; getSenceValue gives its positions to the color dialog.
     */
    private DataNode                 dataCru         = null;

    /**
     * Handles a grid tap. The adapter's selection decides whether this is a repeat tap on the same
     * item. Before anything changes, the current layers (with drag offsets) and text are pushed as
     * one undo step and the redo stacks are emptied. The tap then goes to the image or the color
     * handler.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PuzzleViewAdapter adapter = (PuzzleViewAdapter) parent.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        Boolean isDoublePress = adapter.getSelect() == adapter.getPreSelect();
        DataNode item          = (DataNode) adapter.getItem(position);

        dataCru = item;
        int type   = adapter.getType();
        int tabPos = adapter.getTabPos();
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        L.e("onItemClick1", position + "," + item.toString());
        L.e("onItemClick2", "" + position + ",Type:" + adapter.getType() + ",TabPos:" + tabPos + ",Tips:" + item.getTips() + ",Icon:" + adapter.getIcon(position));
        L.e("onItemClick3", "" + position + ",Select:" + adapter.getSelect() + ",PreSelect:" + adapter.getPreSelect() + ",EnabledDelete:" + adapter.isEnabledDelete() + ",DoublePress:" + isDoublePress + ",pageSelectedIndex:" + pageSelectedIndex);
        ArrayList<PeopleInfo> listTmp = new ArrayList<>();
        face.getMoveInfo(list);
        for (int i = 0; i < list.size(); i++) {
            PeopleInfo cloned = list.get(i).clone();
            listTmp.add(cloned);
        }
        listActions.add(listTmp);
        listActionPres.clear();// 新的改动后不能再重做
        listTextPres.clear();

        if (textTab > 0) {
            L.e("saveBtn", "textTab:" + textTab);
            PeopleText peopleText = null;
            ImageViewTxtFragment fragment = (ImageViewTxtFragment) viewPageAdapter.getItem(textTab);
            L.e("saveBtn", "fragment:" + (fragment != null));
            if (fragment != null) {
                Boolean       show        = fragment.getShow();
                String        textContent = fragment.getTextContent();
                int           typePos     = fragment.getTypePos();
                int           seekPath    = fragment.getSeekPath();
                List<Integer> color       = fragment.getColorTo();
                peopleText = new PeopleText(show, textContent, typePos, seekPath, color);
                face.getTextMoveInfo(peopleText, textTab);
            }
            // A text entry is pushed even when the fragment is missing, keeping listTexts the same
            // length as listActions.
            listTexts.add(peopleText);
        } else {
            listTexts.add(null);// 没有文字页也占一位，与listActions一一对应
        }


        undoRedoState();

        if (type == PuzzleViewAdapter.TYPE_IMAGE) {
            onItemClickImage(isDoublePress, item, position, pageSelectedIndex);
        } else if (type == PuzzleViewAdapter.TYPE_COLOR) {
            onItemClickColor(isDoublePress, item, position, pageSelectedIndex);
        }

    }

    /**
     * Runs the interstitial step first. A callback more than 100 ms after the tap hides the
     * picture and plays the wave reveal before the item is applied.
     */
    private void onItemClickImage(final Boolean isDoublePress, final DataNode item, final int position, final int tabPos) {

        final long clickTime = System.currentTimeMillis();
        GoogleAdMobleAdsUtils.showInterstitial(this, null, 201, 3, 3, new MyAdListener() {
            @Override
            public void onMyAdsCallback() {
                if (System.currentTimeMillis() > clickTime + 100) {
                    faceView.setVisibility(View.INVISIBLE);
                    show(2);
                }
                onItemClickImageAfterAd(isDoublePress, item, position, tabPos);
            }
        });
    }

    private void onItemClickImageAfterAd(Boolean isDoublePress, DataNode item, int position, int pageSelIndex) {
        isEdited = true;
        // 图片中心
        L.e("onItemClick9", position + "," + pageSelIndex + "," + item.toString());
        // Items marked for delete-add act as a toggle: a repeat tap removes the layer and its
        // sub-layers, and a first tap adds them. Other items are always added.
        if (item.getDeleteAdd()) {
            if (isDoublePress) {
                delDataNodeToSences(item, position, pageSelIndex);
            } else {
                L.e("onItemClick9", position + "," + item.toString());
                addDataNodeToSences(item, position, pageSelIndex);
            }
        } else {
            addDataNodeToSences(item, position, pageSelIndex);
        }
    }

    /**
     * Position 0 of a color grid opens the color picker dialog, which reports back through
     * setColorChange. An item whose log ends in "/clear.png" and a repeat tap both clear the color
     * on the item's positions, and the repeat tap also clears the grid selection. Any other item
     * applies its own colors.
     */
    private void onItemClickColor(Boolean isDoublePress, DataNode item, int position, int pageSelIndex) {
        // 颜色
        if (position == 0) {
            Dia_col dia = new Dia_col(this, pageSelIndex);
            dia.setOnSelectColorChange(this);
            dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);// 播放音频
                }
            });
            dia.show();
        } else {

            if (item.getLog().endsWith("/clear.png")) {
                setColor(null, null, null, item.getSenceNode(), 0, pageSelIndex);
            } else if (isDoublePress) {
                setColor(null, null, null, item.getSenceNode(), 0, pageSelIndex);
                initGridViewState(pageSelIndex);
            } else {
                setColor(item.getColorNode(), item.getColorNodes(), item.getLog(), item.getSenceNode(), 0, pageSelIndex);
            }
        }
    }

    /**
     * Removes the item's layer and each sub-layer, then clears the grid selection so no item shows
     * as chosen.
     */
    private void delDataNodeToSences(DataNode item, int position, int pageSelIndex) {
        deleteSences(item.getTips(), pageSelIndex);

        ArrayList<DataNode> dataNodeList = item.getDataNode();
        L.e("onItemClick4", position + ",list:" + (dataNodeList == null));
        if (dataNodeList != null && dataNodeList.size() > 0) {
            L.e("onItemClick4", position + ",list:" + dataNodeList.size());
            for (int j = 0; j < dataNodeList.size(); j++) {
                DataNode dataNodeTmp = dataNodeList.get(j);

                deleteSences(dataNodeTmp.getTips(), pageSelIndex);
                L.e("onItemClick4", position + "," + dataNodeTmp.getTips() + "," + dataNodeTmp.toString());
            }
        }
        initGridViewState(pageSelIndex);
    }

    /**
     * An item with an empty icon adds nothing but still runs the cleanup below. The renderer's
     * getSence receives the item's tips, the page and this call's timestamp, and each position it
     * returns is removed from the renderer and from list.
     */
    private void addDataNodeToSences(DataNode item, int position, int pageSelIndex) {
        long timeInMillis = System.currentTimeMillis();

        if (item.getIcon() != null && item.getIcon().length() > 0) {
            addSences(item.getIcon(), item.getColorNode(), item.getTips(), pageSelIndex, timeInMillis);

            ArrayList<DataNode> dataNodeList = item.getDataNode();
            if (dataNodeList != null && dataNodeList.size() > 0) {
                for (int j = 0; j < dataNodeList.size(); j++) {
                    DataNode dataNodeTmp = dataNodeList.get(j);
                    addSences(dataNodeTmp.getIcon(), dataNodeTmp.getColorNode(), dataNodeTmp.getTips(), pageSelIndex, timeInMillis);
                    L.e("onItemClick4", position + "," + dataNodeTmp.toString());

                }
            }
        }
        ArrayList<Integer> senceNodes = face.getSence(item.getTips(), pageSelIndex, timeInMillis);
        for (int i = 0; i < senceNodes.size(); i++) {
            deleteSences(senceNodes.get(i), pageSelIndex);
        }
    }

    /**
     * Assumes the fragment on this page is an ImageViewFragment; a selection of -1 leaves no item
     * selected.
     */
    private void initGridViewState(int pageSelIndex) {
        ImageViewFragment fragment = (ImageViewFragment) viewPageAdapter.getItem(pageSelIndex);
        PuzzleViewAdapter adapter1 = fragment.getAdapter();
        adapter1.setSelect(-1);
        adapter1.notifyDataSetChanged();
    }

    /**
     * Builds the grid items of one tab from the JSON at its nextUrl. Each item inherits the tab's
     * settings through getDataNode and then gets its own log, icon, tips and a copy of the color
     * list. Sub-items copy the parent's colors. The background tab (tips 0) gets the add
     * placeholder first and the user's added backgrounds last.
     */
    private ArrayList<DataNode> getDataImageTab(LayoutNode node) {
        ArrayList<DataNode> dataList = new ArrayList<>();
        if(node.getTips() == 0){
            DataNode data = getDataNode(node);
            data.setLog("icon/f_add_dir.png");
            data.setIcon(AddIconString);
            data.setType(PuzzleViewAdapter.TYPE_IMAGE);
            dataList.add(data);
        }


        try {
            L.e("getData", "Node:" + node.getNextUrl());
            String              jsonData  = AssetUtils.getStringFromAssets(this, node.getNextUrl());
            if(jsonData.contains("body")){
                L.e("getIconArray", "body:" +jsonData.length() );
            }
            List<ConfigImageFromData.ItemsBean> items     = ConfigImageFromData.objectFromData(jsonData).getItems();
            L.e("getIconArray", "lenght:" +items.size() );
            for (int i = 0; i < items.size(); i++) {
                ConfigImageFromData.ItemsBean nodeTmp = items.get(i);
                DataNode       data    = getDataNode(node);
                ArrayList<Integer> list    = new ArrayList<>();
                list.addAll(nodeTmp.getColor());
                data.setLog(nodeTmp.getLog());
                data.setIcon(nodeTmp.getIcon());
                data.setTips(nodeTmp.getTips());
                data.setColorNode(list);
                data.setType(PuzzleViewAdapter.TYPE_IMAGE);
                List<ConfigImageFromData.ItemsBean.ItemBean> listSub = nodeTmp.getItem();
                if (listSub != null && listSub.size() > 0) {
                    ArrayList<DataNode> dataNodeList = new ArrayList<>();
                    for (int j = 0; j < listSub.size(); j++) {
                        ConfigImageFromData.ItemsBean.ItemBean itemData = listSub.get(j);
                        ArrayList<Integer>            listTmp  = new ArrayList<>();
                        listTmp.addAll(nodeTmp.getColor());
                        DataNode dataTmp = getDataNode(node);
                        dataTmp.setIcon(itemData.getIcon());
                        dataTmp.setTips(itemData.getTips());
                        dataTmp.setColorNode(listTmp);
                        dataTmp.setEdit(itemData.isEdit());
                        dataTmp.setType(PuzzleViewAdapter.TYPE_IMAGE);
                        dataNodeList.add(dataTmp);
                    }
                    data.setDataNode(dataNodeList);
                }
                dataList.add(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(node.getTips() == 0){
            ArrayList<DataNode> addedList = getAddedBgList(node);
            dataList.addAll(addedList);
        }
        return dataList;
    }

    /**
     * Returns one item per file in the background folder, with the file path as both icon and log
     * and "addBg" as nextUrl. The folder is created if missing, and an empty folder yields an
     * empty list.
     */
    private ArrayList<DataNode> getAddedBgList(LayoutNode node) {
        ArrayList<DataNode> list    = new ArrayList<>();
        String           dirPath = Utils.getMyBgPath(this);
        if (!new File(dirPath).exists()) {
            new File(dirPath).mkdirs();// 创建文件夹
        }
        L.e("getData", "Node:" + dirPath);
        File[] files = new File(dirPath).listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                DataNode dataNode = getDataNode(node);
                dataNode.setLog(files[i].getPath());
                dataNode.setIcon(files[i].getPath());
                dataNode.setNextUrl("addBg");
                dataNode.setType(PuzzleViewAdapter.TYPE_IMAGE);
                list.add(dataNode);
            }
        }

        return list;
    }

    /**
     * The tab's sign decides the grid type: tips -1 gives TYPE_COLOR, while 0 or 3 gives
     * TYPE_IMAGE.
     */
    private DataNode getDataNode(LayoutNode node) {
        DataNode data = new DataNode();
        data.setNextUrl(node.getNextUrl());
        data.setEdit(node.getEdit());
        data.setTips(node.getTips());
        data.setDelete(node.getDelete());
        int type = node.getTips() < 0 ? PuzzleViewAdapter.TYPE_COLOR : PuzzleViewAdapter.TYPE_IMAGE;
        data.setType(type);
        return data;
    }


    /**
     * Plays the scrap effect on a 20 by 10 grid taken from faceView. When it stops, faceView is
     * visible again and the surface is hidden and released.
     */
    private void show() {
        MultiScrapUpdater modelUpdater = new MultiScrapUpdater(false, 2);
        modelUpdater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                faceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                faceView.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        MagicMultiSurface surface = new MagicMultiSurface(faceView, 20, 10);

        mSurfaceView.render(surface.setUpdater(modelUpdater));
    }


    /**
     * Same scrap effect run the other way; faceView stays invisible when it ends.
     */
    private void hide() {
        MultiScrapUpdater modelUpdater = new MultiScrapUpdater(true, 2);
        modelUpdater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                faceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                faceView.setVisibility(View.INVISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        MagicMultiSurface surface = new MagicMultiSurface(faceView, 20, 10);

        mSurfaceView.render(surface.setUpdater(modelUpdater));
    }

    /**
     * Wave reveal in the given direction. The surface is made visible before rendering, and when
     * it stops faceView is shown and the surface is hidden and released.
     */
    private void show(int direction) {
        WaveAnimUpdater modelUpdater = new WaveAnimUpdater(false, direction, false);
        modelUpdater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                faceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                faceView.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });

        MagicSurface surface = new MagicSurface(faceView).setGrid(getRowLineCount(direction), getColLineCount(direction)).drawGrid(false).setModelUpdater(modelUpdater);

        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.render(surface);
    }


    /**
     * Wave effect run the other way. faceView is left invisible and only the surface is hidden and
     * released.
     */
    private void hide(int direction) {
        WaveAnimUpdater modelUpdater = new WaveAnimUpdater(true, direction, false);
        modelUpdater.addListener(new MagicUpdaterListener() {
            @Override
            public void onStart() {
                faceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStop() {
                mSurfaceView.setVisibility(View.GONE);
                mSurfaceView.release();
            }
        });
        MagicSurface surface = new MagicSurface(faceView).setGrid(getRowLineCount(direction), getColLineCount(direction)).drawGrid(false).setModelUpdater(modelUpdater);

        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.render(surface);
    }

    /**
     * A vertical direction uses 50 rows and 8 columns; any other direction uses 8 rows and 50
     * columns.
     */
    private int getRowLineCount(int direction) {
        return Direction.isVertical(direction) ? 50 : 8;
    }

    private int getColLineCount(int direction) {
        return Direction.isVertical(direction) ? 8 : 50;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
