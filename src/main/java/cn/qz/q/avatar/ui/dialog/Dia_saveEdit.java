/*
 * Offers three choices in a code-built dialog and records which one was picked. onCreate places a
 * background and three clickable TextViews into one RelativeLayout with AdaptScreenUtils and makes
 * the window background transparent. A click stores the view id and dismisses the dialog.
 * getSelectId then tells the caller 4 for save, 5 for saveAs, 6 for cancel, or -1 when no button
 * closed it.
 */
package cn.qz.q.avatar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.utils.AdaptScreenUtils;

public class Dia_saveEdit extends Dialog implements View.OnClickListener {

	LinearLayout layout;
	/**
	 * -1 is kept when the dialog is closed by the back key or another route without a click, so
	 * callers must treat it as no choice.
	 */
	private int id = -1;
	AdaptScreenUtils ads;
	TextView bg, save, saveAs, cancel;

	public Dia_saveEdit(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreenUtils(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = this.findViewById(R.id.LinearLayout01);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.c44);
		save = new TextView(getContext());
		save.setOnClickListener(this);
		save.setId(4);
		save.setBackgroundResource(R.drawable.d_sa);
		saveAs = new TextView(getContext());
		saveAs.setOnClickListener(this);
		saveAs.setId(5);
		saveAs.setBackgroundResource(R.drawable.d_saas);
		cancel = new TextView(getContext());
		cancel.setOnClickListener(this);
		cancel.setId(6);
		cancel.setBackgroundResource(R.drawable.d_cancel);

		RelativeLayout rl = new RelativeLayout(getContext());
		ads.addView(bg, new int[] { 398, 428, 0, 0 }, rl);
		ads.addView(save, new int[] { 143, 67, 127, 105 }, rl);
		ads.addView(saveAs, new int[] { 143, 67, 127, 192 }, rl);
		ads.addView(cancel, new int[] { 143, 67, 127, 280 }, rl);
		layout.addView(rl);
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setAttributes(dialogWindow.getAttributes());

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
