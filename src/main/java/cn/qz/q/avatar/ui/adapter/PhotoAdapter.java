/*
 * Supplies a list or grid with square image cells, one per file path, and highlights one selected
 * position. Cell size comes from the width reported by AdaptScreenUtils, scaled from a 480-wide
 * reference. The index pre_pos decides each cell's background in getView. setSelect repaints the
 * previously remembered cell and the newly chosen one directly, without a data-set refresh.
 */
package cn.qz.q.avatar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.utils.AdaptScreenUtils;
import cn.qz.q.avatar.utils.CmecyTools;

public class PhotoAdapter extends BaseAdapter {

	private int screenW;

	private int viewW = 158;
	private int viewH = 158;

	private Context context;
	private String[] pathRes;
	private View viewPos;
	public PhotoAdapter(Context context, String[] pathRes)
	{
		this.context = context;
		this.pathRes = pathRes;
		screenW = new AdaptScreenUtils(context).getW();
		// Cells default to 115/480 of the width; a width of 1080 gives 1080*115/480 = 258 pixels
		// after integer division.
		viewW = screenW *115/480;
		viewH = screenW *115/480;
		if(pathRes.length >0)
		{
			pre_pos = 0;
		}
	}
	public void setChildSize(int w,int h)
	{
		viewW = w;
		viewH = h;
		// Sizes are given in 480-wide units, so setChildSize(100, 100) at width 1080 yields 225 by
		// 225; only cells created afterwards get the new size.
		viewW = viewW*screenW/480;
		viewH = viewH*screenW/480;
		
	}

	private int pre_pos = -1;
	public void setSelect(int pre_pos, View viewPos)
	{
		// Both the remembered view and the argument are cast to ImageView, so any other view type
		// throws.
		if (this.pre_pos > -1 && this.viewPos != null)
		{
			((ImageView) this.viewPos).setBackgroundResource(R.drawable.puzzle_item_bg);
		}
		((ImageView) viewPos).setBackgroundResource(R.drawable.puzzle_item_bg_select);
		this.pre_pos = pre_pos;
		this.viewPos = viewPos;
	}

	public void setSelect(int pre_pos)
	{
		this.pre_pos = pre_pos;
	}
	public int getCount()
	{
		return pathRes.length;
	}

	public void setPaths(String[] paths)
	{
		this.pathRes = paths;
		// Clamps the selection to the new length; with an empty array pre_pos becomes -1 and no
		// cell is highlighted.
		if (pre_pos >= pathRes.length)
			pre_pos = pathRes.length -1;
		this.notifyDataSetInvalidated();
	}

	public Object getItem(int position)
	{
		try
		{
			return pathRes[position];
		}
		catch (Exception e)
		{
			// An out-of-range position returns the exception text instead of throwing.
			return e.toString();
		}
	}

	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("NewApi") public View getView(final int position, View view, ViewGroup parent)
	{
		ImageView imageView;
		if (view == null)
		{
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(4, 4, 4, 4);
			// Remembers the first cell built, so the first setSelect call has a previous cell to
			// repaint.
			if(viewPos==null)
			{
				viewPos = imageView;
			}
		}
		else
		{
			imageView = (ImageView) view;
		}
        Bitmap bmp = CmecyTools.decodeFile(pathRes[position],viewW);
        imageView.setImageBitmap(bmp);
        
		if (pre_pos == position)
		{
			imageView.setBackgroundResource(R.drawable.puzzle_item_bg_select);
		}
		else
		{
			imageView.setBackgroundResource(R.drawable.puzzle_item_bg);
		}
		return imageView;
	}

}
