/*
 * Shows a color picker dialog and lets the user undo its changes. The constructor fixes the window
 * position with screen-scaled offsets and blocks cancel on touch outside. setOnSelectColorChange
 * must be called before the dialog is shown, because onCreate hands the same listener to the
 * ColorPickerView and the dismiss paths hand the stored lists back to it. The back key and a view
 * with id 6 both restore through setColorChange, while id 4 only closes the dialog.
 */
package cn.qz.q.avatar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.interfaces.OnSelectColorChange;
import cn.qz.q.avatar.ui.view.ColorPickerView;
import cn.qz.q.avatar.utils.AdaptScreenUtils;

import java.util.List;

public class Dia_col extends Dialog implements View.OnClickListener {
	private TextView bg, ok, cancel;
	private int id = -1;
	private AdaptScreenUtils ads;
	private LinearLayout layout;

	private Context context;
	private int tabPos;
	private ColorPickerView cpv;
	private OnSelectColorChange onSelectColorChange;
	private List<Integer> color;// 存储改变前的颜色值
	private List<Integer> sences;

	public Dia_col(Context context, int tabPos) {
		super(context, R.style.DialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreenUtils(context);
		this.context = context;
		this.tabPos = tabPos;
		setCanceledOnTouchOutside(false);
		AdaptScreenUtils as = new AdaptScreenUtils(context);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Both offsets pass through the helper's width and height transforms, so the position
		// follows the screen size.
		lp.x = as.screenTransformW(0);
		lp.y = as.screenTransformH(300);
		dialogWindow.setAttributes(lp);
	}

	public void setOnSelectColorChange(OnSelectColorChange ost) {
		this.onSelectColorChange = ost;
		// ost must not be null, since its getters run here. The lists returned at this moment are
		// the ones handed back on the back key or on id 6.
		color = onSelectColorChange.getColorValue();
		sences = onSelectColorChange.getSenceValue();
	}

	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_file);
		layout = this.findViewById(R.id.LinearLayout01);

		// The picker gets the same listener, which is null if setOnSelectColorChange was not
		// called first.
		cpv = new ColorPickerView(context, Color.parseColor("#FFFFFF"),
				ads.ZoomW(1) * 1.2, null, onSelectColorChange);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.c42);
		ok = new TextView(getContext());
		ok.setOnClickListener(this);
		ok.setId(4);
		ok.setBackgroundResource(R.drawable.c43);
		cancel = new TextView(getContext());
		cancel.setOnClickListener(this);
		cancel.setId(6);
		cancel.setBackgroundResource(R.drawable.d_cancel);
		RelativeLayout rl = new RelativeLayout(getContext());
		ads.addView(bg, new int[] { 350, 354, 0, 0 }, rl);
		ads.addView(cpv, new int[] { 222, 200, 30, 20 }, rl);
		ads.addView(ok, new int[] { 99, 61, 134, 270 }, rl);
		layout.addView(rl);
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setAttributes(dialogWindow.getAttributes());
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onSelectColorChange != null) {
				// Gives the listener the color and scene lists kept by setOnSelectColorChange, and
				// the default back handling still runs through super afterwards.
				onSelectColorChange.setColorChange(color, sences);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		id = v.getId();
		if (id == 6) {
			if (onSelectColorChange != null) {
				onSelectColorChange.setColorChange(color, sences);
			}
		}
		this.dismiss();
	}

	public int getSelectId() {
		return id;
	}
}
