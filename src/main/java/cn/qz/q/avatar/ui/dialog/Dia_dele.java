/*
 * Shows a bitmap preview with two choice buttons and records which one closed the dialog. onCreate
 * lays a background, an ImageView holding the bitmap and two buttons into one RelativeLayout
 * through AdaptScreenUtils. A click stores the button id, 4 or 5, for getSelectId, dismisses the
 * dialog and then recycles the bitmap.
 */
package cn.qz.q.avatar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.utils.AdaptScreenUtils;

public class Dia_dele extends Dialog implements View.OnClickListener {

	LinearLayout layout;
	private int id = -1;
	AdaptScreenUtils ads;
	TextView bg, yes, no;
	/**
	 * Once passed in, a button click recycles this bitmap, so the caller must not draw it
	 * afterwards. Dismissals without a click leave it unrecycled.
	 */
	private Bitmap bitmap;
	ImageView iv;

	public Dia_dele(Context context, Bitmap bp) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreenUtils(context);
		bitmap = bp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = this.findViewById(R.id.LinearLayout01);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.c51);
		iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		// FIT_CENTER keeps the whole bitmap visible, at its own aspect ratio, inside the image
		// area.
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		yes = new TextView(getContext());
		yes.setOnClickListener(this);
		yes.setId(4);
		yes.setBackgroundResource(R.drawable.d_y);
		no = new TextView(getContext());
		no.setOnClickListener(this);
		no.setId(5);
		no.setBackgroundResource(R.drawable.d_n);

		RelativeLayout rl = new RelativeLayout(getContext());
		ads.addView(bg, new int[] { 301, 389, 0, 0 }, rl);
		ads.addView(iv, new int[] { 186, 208, 60, 148 }, rl);
		ads.addView(yes, new int[] { 76, 74, 45, 368 }, rl);
		ads.addView(no, new int[] { 76, 74, 183, 368 }, rl);
		layout.addView(rl);

		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setAttributes(dialogWindow.getAttributes());

	}

	@Override
	public void onClick(View v) {
		id = v.getId();
		this.dismiss();
		// The checks keep a second click from recycling twice, and clearing the field drops the
		// dialog's reference.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public int getSelectId() {
		return id;
	}
}
