/*
 * Shows the images saved under the "myFace" folder of the app's files directory as a three-column
 * grid, newest-numbered first, with a navigation drawer on the side. Tapping a cell decodes that
 * file into the shared bitmap field and opens a centered popup with a preview and share, edit,
 * wallpaper and delete buttons. The fields pos, bitmap and popupWindow hold that selection and are
 * read by every button handler. Edit and the drawer's create and random items take one of two
 * paths, chosen by how the activity was launched. Otherwise they post an ItemSelectEvent over
 * EventBus and finish; when the intent's "key" extra is "main" they start MengActivity instead.
 */
package cn.qz.q.avatar.ui.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.base.BaseActivity;
import cn.qz.q.avatar.event.ItemSelectEvent;
import cn.qz.q.avatar.interfaces.MyAdListener;
import cn.qz.q.avatar.ui.adapter.PhotoAdapter;
import cn.qz.q.avatar.ui.dialog.Dia_dele;
import cn.qz.q.avatar.utils.AdaptScreenUtils;
import cn.qz.q.avatar.utils.GoogleAdMobleAdsUtils;
import cn.qz.q.avatar.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PhotoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {

    private SoundPool soundPool;
    private int soundId;
    private PhotoAdapter adapter;
    private String rootPath;
    private Bitmap bitmap;
    private PopupWindow popupWindow;
    private GridView gridView;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Index into the adapter of the current photo; the share, edit and delete paths all read the
     * file at this index.
     */
    private int pos = -1;
    private ImageView photo, share, edit, setWa, del;
    /**
     * Set only when the launching intent's "key" extra is "main"; it chooses between starting
     * MengActivity and posting an EventBus event.
     */
    private Boolean isFromMain = false;
    /**
     * Time of the last popup dismissal, used by onItemClick to ignore taps that arrive within 500
     * ms of it.
     */
    private long popDisTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootPath = Utils.getFilesDirPath(getApplicationContext());
        rootPath += "/myFace";
        // The pool plays at most 4 streams at once; the single loaded clip is played on every tap,
        // menu pick and dialog dismissal.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        soundId = soundPool.load(this, R.raw.ding, 1);
        setContentView(R.layout.activity_meng);

        // findView replaces the content view with the photo layout and builds the grid, so
        // everything that reads gridView or adapter depends on it running here.
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup holds a window of its own and would outlive the activity if it were left
        // showing.
        if (popupWindow != null)
            popupWindow.dismiss();
        soundPool.release();
        System.gc();
    }

    private void findView() {

        setContentView(R.layout.activity_photo);

        drawer = $(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = $(R.id.nav_view);
        Utils.setNavigationMenuLineStyle(navigationView, Utils.getColor(getBaseContext(), R.color
                .colorNavigationViewLineColor), 2);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        navigationView.getHeaderView(0);

        LinearLayout ly = $(R.id.LinearLayout01);

        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.WHITE);

        // Children are added to rl through this helper, which takes each view's size and position
        // as an int array.
        AdaptScreenUtils sc = new AdaptScreenUtils(this);

        LinearLayout top = new LinearLayout(this);
        top.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.colorMengTop));
        sc.addView(top, new int[]{480, 60, 0, 0}, rl);


        // Id 1001 is what onClick switches on to open the drawer.
        ImageView top_menu = createImage(1001, R.mipmap.pbtn_menu, this);
        sc.addView(top_menu, new int[]{50, 50, 10, 5}, rl);

        RelativeLayout rl_pz = new RelativeLayout(this);
        // The grid below is added with the same array as this panel, so it sits exactly over the
        // colored background.
        sc.addView(rl_pz, new int[]{480, 740, 0, 60}, rl);
        rl_pz.setBackgroundColor(getResources().getColor(R.color.act_bg_puzzle));

        gridView = new GridView(this);

        // The adapter starts with the sorted paths from initSource; delBtn later swaps in a fresh
        // list through setPaths.
        adapter = new PhotoAdapter(this, initSource());
        adapter.setChildSize(158, 158);

        gridView.setAdapter(adapter);

        gridView.setNumColumns(3);
        gridView.setSelector(android.R.color.transparent);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        gridView.setVerticalScrollBarEnabled(true);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sc.addView(gridView, new int[]{480, 740, 0, 60}, rl);

        gridView.setOnItemClickListener(this);
        ly.addView(rl);

        if (adapter.getCount() > -1)
            pos = 0;

        Intent intent = getIntent();
        if (intent != null) {
            String isMain = intent.getStringExtra("key");
            if ("main".equals(isMain)) {
                isFromMain = true;
                // The caller's index comes from the "data" bundle, defaulting to 0, and is marked
                // as selected before any layout has happened.
                pos = intent.getBundleExtra("data").getInt("pos", 0);
                adapter.setSelect(pos);
                // The popup is opened only after the grid's first layout, so its anchor view is
                // attached when showAtLocation runs; the listener removes itself and so fires
                // once.
                gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setLeftPhoto(pos);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ImageView createImage(int ID, int image, View.OnClickListener l) {
        ImageView imt = new ImageView(this);
        imt.setId(ID);
        imt.setOnClickListener(l);
        imt.setImageResource(image);
        return imt;
    }

    /**
     * The guard skips the whole action while no photo is selected, and both branches finish this
     * activity.
     */
    public void editBtn() {
        if (pos > -1) {
            Bundle data = new Bundle();
            data.putString("Key", (String) adapter.getItem(pos));
            Intent intent = new Intent();
            intent.putExtras(data);
            // When not opened from the main screen, the chosen path goes back as an event to
            // whatever subscriber is registered, and no new activity is started.
            if (!isFromMain)
                EventBus.getDefault().post(new ItemSelectEvent((String) adapter.getItem(pos)));
            else {
                // From the main screen, MengActivity receives the path under "Key" together with
                // the fromMain flag.
                intent.putExtra("fromMain", true);
                intent.setClass(this, MengActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    public void shareBtn() {
        File file = new File((String) adapter.getItem(pos));
        // A file that has disappeared since the list was built is silently skipped.
        if (file.exists())
            Utils.sharePhoto(file, this);
    }

    public void delBtn() {
        File file = new File((String) adapter.getItem(pos));
        if (file.exists()) {
            file.delete();
            // The list is reread from disk, so the grid reflects the deletion and pos now points
            // at the entry that followed the deleted one.
            adapter.setPaths(initSource());
            if (adapter.getCount() > pos) {
                setLeftPhoto(pos);
            } else if (adapter.getCount() > 0) {
                pos = adapter.getCount() - 1;
                setLeftPhoto(pos);
            } else
                photo.setBackgroundDrawable(null);
        }
    }

    public void backBtn() {
        finish();
    }

    /**
     * Lists every entry of the folder, with no filter on file type, and returns their full paths.
     */
    public String[] initSource() {
        String filesRootPath = Utils.getFilesDirPath(getApplicationContext()) + "/myFace";
        File files = new File(filesRootPath);
        File[] reFiles = files.listFiles();
        String[] paths = new String[reFiles.length];
        int i = 0;
        for (File f : reFiles) {
            paths[i] = f.getPath();
            i++;
        }
        // Newest first: compares the digits in the paths numerically, descending
        Arrays.sort(paths, new Comparator<String>() {

            @Override
            public int compare(String arg0, String arg1) {
                // Every character other than digits, '+' and '-' is stripped before parsing. For
                // "a12.png" against "a9.png" this gives 12 and 9, and the result (int)(9 - 12) =
                // -3 puts "a12.png" first.
                double d = Double.parseDouble(new File(arg0).getName().replaceAll("[^-+\\d]", ""));
                return (int) (Double.parseDouble(new File(arg1).getName().replaceAll("[^-+\\d]", "")) - d);
            }
        });
        return paths;
    }

    /**
     * Decodes the file at the given index into the shared bitmap field, which wallpaperBtn also
     * uses, then opens the preview popup for it.
     */
    private void setLeftPhoto(int pos) {

        if (bitmap != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the decoder to reuse the previous bitmap's memory instead of allocating a new
            // one for each photo.
            options.inBitmap = bitmap;
            bitmap = BitmapFactory.decodeFile((String) adapter.getItem(pos), options);
        } else
            bitmap = BitmapFactory.decodeFile((String) adapter.getItem(pos));

        showPopWindow(gridView, bitmap);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
        // A tap outside the popup dismisses it and can also land on a grid cell; this window keeps
        // that same tap from reopening a popup. Before the first popup exists, nothing is
        // filtered.
        if (popupWindow != null && System.currentTimeMillis() - popDisTime < 500) {
            return;
        }
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        pos = position;
        setLeftPhoto(pos);
        // Passing the tapped view as well lets the adapter mark that cell without waiting for a
        // full rebind.
        adapter.setSelect(position, view);


    }

    @Override
    public void onBackPressed() {

        // An open drawer takes the back press first; only a second press leaves the activity.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        // Create and random follow the same two paths as editBtn, with one difference: from the
        // main screen they add a marker extra and do not finish this activity.
        if (id == R.id.nav_create) {
            if (!isFromMain) {
                EventBus.getDefault().post(new ItemSelectEvent("create"));
                backBtn();
            } else {
                Bundle data = new Bundle();
                data.putString("Key", (String) adapter.getItem(pos));
                Intent intent = new Intent();
                intent.putExtras(data);
                intent.putExtra("fromMain", true);
                intent.putExtra("create", "create");
                intent.setClass(this, MengActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_random) {
            if (!isFromMain) {
                EventBus.getDefault().post(new ItemSelectEvent("random"));
                backBtn();
            } else {
                Bundle data = new Bundle();
                data.putString("Key", (String) adapter.getItem(pos));
                Intent intent = new Intent();
                intent.putExtras(data);
                intent.putExtra("fromMain", true);
                intent.putExtra("random", "random");
                intent.setClass(this, MengActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_history) {
            // The history item only reads the saved folder and shows a toast when it has files.
            String[] savedPaths = new File(rootPath).list();
            if (savedPaths.length > 0) {
                Toast.makeText(this, "当前是Photo", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.nav_rate) {
            Utils.toRating(this);
        }
        drawer.closeDrawer(GravityCompat.START);

        // Returning true shows the item as selected in the navigation view.
        return true;
    }

    @Override
    public void onClick(View arg0) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        switch (arg0.getId()) {
            case 1001:
                // 显示抽屉式菜单
                if (drawer != null) {
                    drawer.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.share:
                // Share and edit run only from the ad helper's callback, so each action waits
                // until the interstitial step reports back.
                GoogleAdMobleAdsUtils.showInterstitial(this, null, 301,
                        new MyAdListener() {
                            @Override
                            public void onMyAdsCallback() {
                                shareBtn();
                            }
                        });

                break;
            case R.id.edit:
                GoogleAdMobleAdsUtils.showInterstitial(this, null, 302,
                        new MyAdListener() {
                            @Override
                            public void onMyAdsCallback() {
                                editBtn();
                            }
                        });

                break;
            case R.id.del:
                File file = new File((String) adapter.getItem(pos));
                if (file.exists()) {
                    // The popup is closed before the confirmation dialog opens; the dialog's own
                    // dismiss handler performs the actual delete.
                    popupWindow.dismiss();
                    showDeleteAlert((String) adapter.getItem(pos));
                } else {
                    Toast.makeText(this, "file not exist or not select", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.setWal:
                wallpaperBtn();
                break;
            default:
                break;
        }
    }

    /**
     * The Timer runs its task once, at once, on the timer's background thread, so setBitmap never
     * blocks the UI thread.
     */
    public void wallpaperBtn() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                WallpaperManager wm = WallpaperManager.getInstance(PhotoActivity.this);
                try {
                    // The bitmap set is the one from the most recent setLeftPhoto call.
                    wm.setBitmap(bitmap);
                    // The toast is posted back to the main thread, since the timer thread has no
                    // looper for it.
                    gridView.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(
                                    R.string.setWallpaper), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Cancelling ends the timer's thread after this single run, whether or not the
                // wallpaper call succeeded.
                timer.cancel();
            }
        };
        timer.schedule(task, 0);
    }

    /**
     * A new popup and view tree are inflated on every call, and the photo, share, edit, setWa and
     * del fields are reassigned to the new views.
     */
    public void showPopWindow(View v, Bitmap b) {
        @SuppressLint("InflateParams") View menuView = LayoutInflater.from(this).inflate(R.layout.popup_photo, null);
        photo = menuView.findViewById(R.id.photo);

        share = menuView.findViewById(R.id.share);
        edit = menuView.findViewById(R.id.edit);
        setWa = menuView.findViewById(R.id.setWal);
        del = menuView.findViewById(R.id.del);
        Utils.setBackground(getApplicationContext(), photo, b);
        share.setOnClickListener(this);
        edit.setOnClickListener(this);
        setWa.setOnClickListener(this);
        del.setOnClickListener(this);
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 40% opacity while the popup shows; the dismiss listener
        // restores full opacity.
        params.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setContentView(menuView);
        // A background drawable is needed for setOutsideTouchable to dismiss the popup on outside
        // taps.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Recording the dismissal time here is what onItemClick's 500 ms check compares
                // against.
                popDisTime = System.currentTimeMillis();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void showDeleteAlert(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The dialog gets its own decoded copy of the file, separate from the shared bitmap field.
        final Dia_dele dia = new Dia_dele(this, bitmap);
        dia.setCanceledOnTouchOutside(false);
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                // Only a selection id of 4 deletes the file and closes any popup; every other id
                // leaves both as they are.
                switch (dia.getSelectId()) {
                    case 4:
                        delBtn();
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dia.show();
    }

}
