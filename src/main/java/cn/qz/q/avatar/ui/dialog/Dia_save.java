/*
 * Shows a notice from the dia_save layout with one ok image that dismisses it. setBgTrans makes
 * the window background transparent so only the layout's own drawables show.
 */
package cn.qz.q.avatar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.q.avatar.R;

public class Dia_save extends Dialog implements View.OnClickListener {
	private ImageView ok;

	public Dia_save(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dia_save);
		ok = findViewById(R.id.ok);
		ok.setOnClickListener(this);
		setBgTrans();
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

	/**
	 * Called from onCreate after setContentView, once the window has its content.
	 */
	private void setBgTrans() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setAttributes(dialogWindow.getAttributes());
	}

}
