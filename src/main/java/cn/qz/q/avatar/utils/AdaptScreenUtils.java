/*
 * Scales sizes designed for a 480×800 reference screen to the current display, and places views in
 * a RelativeLayout at the scaled size and position. The constructor reads the display metrics
 * once. It stores the shorter side in windW and the longer side in windH, and records the
 * orientation. In landscape, horizontal values scale by the long side against 800 and vertical
 * values by the short side against 480; portrait uses the reverse pairing. addView feeds a {width,
 * height, left, top} array through screenTransformW and screenTransformH to build the layout
 * params.
 */
package cn.qz.q.avatar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptScreenUtils {




    /**
     * windW always holds the shorter display side and windH the longer, whatever the orientation.
     */
    private int windW, windH;
    private Context context;
    private DisplayMetrics dm = new DisplayMetrics();
    private  Boolean isLANDSCAPE =false;

    public AdaptScreenUtils(Context context) {
        this.context = context;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        windH = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        windW = dm.heightPixels < dm.widthPixels ? dm.heightPixels : dm.widthPixels;
        // Orientation is sampled only once, so an instance created before a rotation keeps the old
        // mapping; an undefined orientation leaves the portrait mapping in force.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLANDSCAPE =true;
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isLANDSCAPE =false;
        }
    }


    public int getW() {
        return windW;
    }

    public int getH() {
        return windH;
    }

    /**
     * Same mapping as screenTransformW but without truncation, e.g. portrait with windW 720 and x
     * 100 gives 100*720/480 = 150.0.
     */
    public float ZoomW(int x) {

             if(isLANDSCAPE){
            return  (x * windH) * 1.0f / (800);
        } else {
            return (x * windW) * 1.0f / (480);
        }
    }

    /**
     * The product y*window is computed in int before the float division, and the cast truncates
     * toward zero, e.g. portrait with windH 1280 and y 75 gives 75*1280/800 = 120.
     */
    public int screenTransformH(int y) {
            if(isLANDSCAPE){
            return (int) ((y * windW) * 1.0f / (480));
        } else {
            return (int) ((y * windH) * 1.0f / (800));
        }
    }

    public int screenTransformW(int x) {
        if(isLANDSCAPE){
            return (int) (x * windH * 1.0f / (800));
        } else {
            return (int) ((x * windW) * 1.0f / (480));
        }
    }
    /**
     * The background is applied after the view is added with its scaled params.
     */
    public void addView(View view, int imgres , int[] rect_attr, RelativeLayout rlayout) {
        addView(view,rect_attr,rlayout);
        view.setBackgroundResource(imgres);
    }
    /**
     * rect_attr needs at least four entries in reference units: width, height, left margin and top
     * margin.
     */
    public void addView(View view, int[] rect_attr, RelativeLayout rlayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenTransformW(rect_attr[0]),screenTransformH(rect_attr[1]));
        params.leftMargin = screenTransformW(rect_attr[2]);
        params.topMargin =screenTransformH(rect_attr[3]);
        rlayout.addView(view, params);
    }
}
