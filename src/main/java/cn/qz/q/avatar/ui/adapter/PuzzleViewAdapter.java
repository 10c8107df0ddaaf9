/*
 * Shows DataNode items either as images loaded from each node's log path or as solid color
 * swatches, depending on the type passed at construction. It tracks a selected and a previously
 * selected position. An initial choice given through a setSelect overload is resolved lazily: the
 * first getView call that finds a match while select is -1 selects that item and clears the
 * pending values. The result therefore depends on which positions get drawn. setSelect(int) shifts
 * the old selection into preSelect, and backgrounds follow select on the next getView.
 */
package cn.qz.q.avatar.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.utils.AdaptScreenUtils;
import cn.qz.q.avatar.utils.L;
import cn.qz.q.avatar.utils.Utils;

import com.hss01248.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PuzzleViewAdapter extends BaseAdapter {
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_COLOR = 2;
	private int Type = TYPE_IMAGE;
	private int TabPos = 0;

	private Context context;
	private ImageLoader imageLoader;
	public PuzzleViewAdapter(Context context,int type,int tabpos)
	{
		this.context = context;
		Type = type;
		TabPos = tabpos;
		screenW = new AdaptScreenUtils(context).getW();
		viewW = screenW *115/480;
		viewH = screenW *115/480;
	}
	private int viewW = 158;
	private int viewH = 158;
	private int screenW;
	public void setChildWidth(int widthId,int heightId){
		viewW = widthId;
		viewH = heightId;
		// Same 480-wide scaling as the constructor: 100 at width 1440 becomes 300.
		viewW = viewW*screenW/480;
		viewH = viewH*screenW/480;
	}
	
	private ArrayList<DataNode> photos = new ArrayList<DataNode>();
	public void setLoadImageList(ArrayList<DataNode> init)
	{
		L.e(this.getClass().toString(),"setLoadImageList:-->"+init.size());
	
		clearCache();
		// Keeps a reference to the caller's list rather than a copy, then asks the view to redraw.
		this.photos = init;
	    this.notifyDataSetChanged();
	}
	
	public String getIcon(int position)
	{	
		return photos.get(position).getIcon();
	}
	
	private int select = -1;
	private int preSelect = -1;
	private String initIcon = null;
	private List<Integer> initColorFrom = null;
	private List<List<Integer>> initColorFroms = null;
	private int initSence = -1;
	public void setSelect(String initIcon)
	{
		// Resetting select lets getView pick the item whose icon occurs in initIcon.
		select = -1;
		this.initIcon = initIcon;
	}
	public void setSelect(List<Integer> initColor, List<List<Integer>> initColors, int sence)
	{
		// Resetting select lets getView pick the item whose colors and scene match these values.
		select = -1;
		this.initColorFrom = initColor;
		this.initColorFroms = initColors;
		this.initSence = sence;
	}
	public void setSelect(int position)
	{
		// A match found in getView instead sets both fields to the same position.
		this.preSelect = select;
		this.select = position;
	}
	
	public int getSelect()
	{
		return select;
	}
	public int getPreSelect()
	{
		return preSelect;
	}
	public Boolean isEnabledDelete(){
		
		// Reads the delete flag of the last item, so an empty list throws.
		return photos.get(getCount()-1).getDelete();
		
	}
	public int getTabPos(){
		
		return this.TabPos;
		
	}
	public int getType(){
		return this.Type;
	}
	public int getCount()
	{
		return photos.size();
	}

	public Object getItem(int position)
	{
		return photos.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public void clearCache()
	{

	}

	public View getView(final int position, View view, ViewGroup parent)
	{
		ImageView imageView;
		L.i("PuzzleViewAdapter", "etView:L  "+position+","+photos.get(position)+","+(view == null));
		if (view == null)
		{
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(4, 4, 4, 4);
		}
		else
		{
			imageView = (ImageView) view;
			
		}
		
		// The view id is taken from the node's hash code.
		imageView.setId(photos.get(position).hashCode());
        String path =  photos.get(position).getLog();
        
		if (Type == TYPE_IMAGE)
		{
			String icn = photos.get(position).getIcon();
			// select the item matching the pending initial icon, once
			if (select == -1 && icn != null && initIcon != null && initIcon.contains(icn))
			{
				// Setting select here makes the background check below highlight this same cell
				// immediately.
				this.preSelect = position;
				this.select = position;
				this.initIcon = null;
				this.initColorFrom = null;
				this.initSence = -1;
			}
			Utils.DisplayImage(path, imageView);
		}
		else if (Type == TYPE_COLOR)
		{
			List<Integer> snc = photos.get(position).getColorNode();
			List<List<Integer>> snc1 = photos.get(position).getColorNodes();
			List<Integer> snc2= photos.get(position).getSenceNode();

			// This log calls contains on the scene list, so every node must have a non-null scene
			// list in color mode.
			L.i("PuzzleViewAdapterCr",  "etView:L  "+position+","+(select == -1)
					+","+(snc !=null)+","+(snc2.contains(initSence))+","+(initColorFrom != null)
					+","+ (select == -1 && snc2.contains(initSence) && snc != null && initColorFrom != null)
							+","+ (select == -1 && snc2.contains(initSence) && snc != null && initColorFrom !=null && equalList(snc, initColorFrom))
			);
			// A match needs the scene list to contain initSence and the color list to equal
			// initColorFrom, or else all three nested color lists to match.
			if (select == -1 && snc2.contains(initSence) && snc != null && initColorFrom != null &&
					(equalList(snc, initColorFrom) || equalList(snc, initColorFrom, snc1, initColorFroms)))
			{
				this.preSelect = position;
				this.select = position;
				this.initIcon = null;
				this.initColorFrom = null;
				this.initSence = -1;
			}
            //特殊处理
			if(path.endsWith("/s00.png")||path.endsWith("/clear.png")
					|| path.startsWith("icon/color/mc")){
				Utils.DisplayImage(path, imageView);//显示图片
			}else{
			 List<Integer> color = photos.get(position).getColorNode();
			 imageView.setImageDrawable(new ColorDrawable(Color.rgb(color.get(0),color.get(1),color.get(2))));			 
			}

		}
		
		// This check runs after the matching step, so a match found in this call is already
		// reflected.
		if (this.select == position)
		{
			imageView.setBackgroundResource(R.drawable.puzzle_item_bg_select);
		}
		else
		{
			imageView.setBackgroundResource(R.drawable.puzzle_item_bg);
		}
		L.i(this.getClass().getName(), "etView:L  "+position+","+photos.get(position));
		
		
		return imageView;
	}
	// a first element of -1 never counts as a match
	private boolean equalList(List<Integer> a,List<Integer> b){
     // Same size plus containsAll ignores order and repeat counts: [1, 2, 3] matches [3, 2, 1],
     // and [1, 1, 2] matches [1, 2, 2]; two empty lists throw at get(0).
     if( (a.size()==b.size())&&(a.containsAll(b))){
    	 if(a.get(0)!=-1)
    		   return true;
     }
	 
		return false;
		
	}
	private boolean equalList(List<Integer> a,List<Integer> b,List<List<Integer>> colors,List<List<Integer>> initColors){
		Boolean rv = false;
	     // Both nested lists must hold exactly three lists, each compared pairwise by equalList.
	     if(null==colors || null==initColors)
	    	return false;
	    else if(3!=colors.size() || 3!=initColors.size())
	    	return false;

	    rv = equalList(colors.get(0),initColors.get(0)) && equalList(colors.get(1),initColors.get(1)) && equalList(colors.get(2),initColors.get(2));
	    return rv;
		
	}

}
