/*
 * Shows a two-button choice dialog and records which button closed it. onCreate builds the content
 * in code: a background and two clickable TextViews go into one RelativeLayout through
 * AdaptScreenUtils, and then the window background is made transparent so only the drawables show.
 * A click stores the view's id and dismisses the dialog, and callers read that id through
 * getSelectId.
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

public class Dia_IsUp extends Dialog implements View.OnClickListener {

	LinearLayout layout;
	/**
	 * Stays -1 unless a button is clicked, so a dismissal by the back key or any other route
	 * reports -1.
	 */
	private int id = -1;
	AdaptScreenUtils ads;
	TextView bg, yes, no;

	public Dia_IsUp(Context context) {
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
		bg.setBackgroundResource(R.drawable.up_content);
		yes = new TextView(getContext());
		yes.setOnClickListener(this);
		yes.setId(4);
		yes.setBackgroundResource(R.drawable.up_ok);
		no = new TextView(getContext());
		no.setOnClickListener(this);
		no.setId(5);
		no.setBackgroundResource(R.drawable.up_cancel);

		RelativeLayout rl = new RelativeLayout(getContext());
		ads.addView(bg, new int[] { 435, 279, 0, 0 }, rl);
		ads.addView(no, new int[] { 132, 61, 45, 200 }, rl);
		ads.addView(yes, new int[] { 139, 65, 250, 200 }, rl);
		layout.addView(rl);
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setAttributes(dialogWindow.getAttributes());

	}

	@Override
	public void onClick(View v) {
		// Receives 4 from yes or 5 from no, the ids set in onCreate.
		id = v.getId();
		this.dismiss();
	}

	public int getSelectId() {
		return id;
	}
}
