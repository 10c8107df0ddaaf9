/*
 * Offers two choices, shown with the cam_camera and cam_photo drawables, and records which one
 * closed the dialog. The constructor turns off cancel on touch outside. onCreate builds the
 * background and two clickable TextViews into one RelativeLayout through AdaptScreenUtils, and a
 * click stores the view id and dismisses the dialog. getSelectId returns 4 for the ok view, 6 for
 * cancel, and -1 if the dialog was closed another way, such as by the back key.
 */
package cn.qz.q.avatar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.utils.AdaptScreenUtils;

public class Dia_select extends Dialog implements View.OnClickListener {

	LinearLayout layout;
	private int id = -1;
	AdaptScreenUtils ads;
	TextView bg, ok, cancel;
	Context context;

	public Dia_select(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreenUtils(context);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		// The window attributes are read and set back here without any change.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = this.findViewById(R.id.LinearLayout01);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.dia_select_bg);
		ok = new TextView(getContext());
		ok.setOnClickListener(this);
		ok.setId(4);
		ok.setBackgroundResource(R.drawable.cam_camera);
		cancel = new TextView(getContext());
		cancel.setOnClickListener(this);
		cancel.setId(6);
		cancel.setBackgroundResource(R.drawable.cam_photo);
		RelativeLayout rl = new RelativeLayout(getContext());
		ads.addView(bg, new int[] { 372, 144, 0, 0 }, rl);
		ads.addView(ok, new int[] { 135, 61, 40, 41 }, rl);
		ads.addView(cancel, new int[] { 135, 61, 197, 41 }, rl);
		layout.addView(rl);
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setAttributes(dialogWindow.getAttributes());

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Adds nothing to the default key handling, so the back key still cancels the dialog and
		// leaves the id at -1.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		id = v.getId();
		this.dismiss();
	}

	public int getSelectId() {
		return id;
	}
}
