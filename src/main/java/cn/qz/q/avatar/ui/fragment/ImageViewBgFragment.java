/*
 * Shows a grid of background thumbnails from a list of DataNode entries through a
 * PuzzleViewAdapter, and lets the user add new entries and delete those added at runtime. Item
 * clicks go to the listener handed in by the creator. Long clicks are handled here and open a
 * one-item delete dialog only for entries whose next URL is the marker "addBg", which addBgData
 * sets. Deleting removes the entry's icon file from disk and the entry from the list. Each change
 * to the list is followed by notifyDataSetChanged so the grid redraws.
 */
package cn.qz.q.avatar.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.ui.adapter.PuzzleViewAdapter;
import cn.qz.q.avatar.utils.L;

import java.io.File;
import java.util.ArrayList;

/**
 * Redeclares the parent's fields as its own private fields and overrides the parent's methods, so
 * the methods redeclared here read the list and adapter set by this constructor. Only the parent's
 * no-arg constructor runs, so the parent's own fields stay at their defaults.
 */
public class ImageViewBgFragment extends ImageViewFragment implements AdapterView.OnItemLongClickListener {
    private Context context;
    private PuzzleViewAdapter chooseAdapter;
    private AdapterView.OnItemClickListener onItemClick;
    private ArrayList<DataNode> nameList = new ArrayList<DataNode>();
    private int Type = 0;
    private int TabPos = 0;
    private GridView gridView;

    public ImageViewBgFragment() {
    }

    /**
     * Arguments live only in fields, not in a Bundle. The adapter is built and filled right away
     * with child size 120, 120, so getAdapter is usable before any view exists.
     */
    @SuppressLint("ValidFragment")
    public ImageViewBgFragment(Context context, AdapterView.OnItemClickListener onItemClick,
                           ArrayList<DataNode> nameList, int Type,int TabPos) {
        super();
        this.context = context;
        this.nameList = nameList;
        this.onItemClick = onItemClick;
        this.Type = Type;
        this.TabPos = TabPos;
        chooseAdapter = new PuzzleViewAdapter(context,Type,TabPos);
        chooseAdapter.setLoadImageList(nameList);
        chooseAdapter.setChildWidth(120, 120);
    }

    /**
     * Updates both this fragment's list and the adapter's, so later addBgData and delBgData calls
     * work on the new list.
     */
    public void setLoadImageList(ArrayList<DataNode> nameList) {
        this.nameList = nameList;
        chooseAdapter.setLoadImageList(nameList);
    }
    //添加背景
    public void addBgData(String objUrl){
        // Requires a non-empty list: the next URL, edit flag and tips are copied from the first
        // entry, so an empty list throws IndexOutOfBoundsException.
        DataNode node = new DataNode();
        node.setNextUrl(nameList.get(0).getNextUrl());
        node.setEdit(nameList.get(0).getEdit());
        node.setTips(nameList.get(0).getTips());
        node.setDelete(false);
        node.setType(PuzzleViewAdapter.TYPE_IMAGE);
        // The given path serves as both log and icon; getPos and delBgData later find the entry
        // and its file by the icon value.
        node.setLog(objUrl);
        node.setIcon(objUrl);
        // Replaces the copied next URL with the marker that onItemLongClick checks, so only
        // entries added here can be deleted.
        node.setNextUrl("addBg");
        nameList.add(node);
        chooseAdapter.notifyDataSetChanged();
    }

    //删除背景
    public void delBgData(DataNode node){
        // The icon is treated as a local file path. The delete result is only logged, and the
        // entry is removed and the grid redrawn even if the file was not deleted.
        String points = node.getIcon();
        File file = new File(points);
        boolean res = file.delete();
        Log.e("delBgData","del: "+res);
        nameList.remove(node);
        chooseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString(), "onCreate:"+TabPos);

    }

    public int getNumbers() {
        return nameList.size();
    }
    /**
     * These read the first entry directly, so they throw on an empty list where the parent's
     * versions return -1 or false.
     */
    public int getTips(){
        return nameList.get(0).getTips();
    }
    public Boolean getEdit(){
        return nameList.get(0).getEdit();
    }
    public PuzzleViewAdapter getAdapter(){
        return chooseAdapter;
    }
    /**
     * Linear search by icon path that returns the first matching index, or -1 if none matches. For
     * icons [a, b, b], getPos("b") gives 1. url must not be null, since equals is called on it.
     */
    public int getPos(String url) {
        int res = -1;
        for (int i = 0; i < nameList.size(); i++) {
            if (url.equals(nameList.get(i).getIcon())){
                res = i;
                break;
            }
        }
        return res;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(getClass().toString(), "onDestroy:"+TabPos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e(getClass().toString(), "onDestroyView:"+TabPos);

    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(getClass().toString(), "onPause:"+TabPos);

    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(getClass().toString(), "onResume:"+TabPos);

    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(getClass().toString(), "onStart:"+TabPos);

    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(getClass().toString(), "onStop:"+TabPos);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(getClass().toString(), "onCreateView:"+TabPos);
        // Each call inflates a fresh view and binds the same adapter, so the data survives the
        // view being destroyed and rebuilt.
        View view = inflater.inflate(R.layout.puzzle_item, container, false);
        gridView = view.findViewById(R.id.gridView1);
        gridView.setAdapter(chooseAdapter);
        gridView.setOnItemClickListener(onItemClick);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Only this subclass wires the long-click handler; the parent grid has click handling
        // only.
        gridView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(getClass().toString(), "onActivityCreated:"+TabPos);
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 长按背景小图，删除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press. Other entries return false and fall back to
        // normal click handling.
        DataNode node = nameList.get(position);
        if (node.getNextUrl().equals("addBg")){
            showDel(node);
            return true;
        }
        return false;
    }
    private void showDel(final DataNode data){

        // Uses the constructor's context, so the dialog needs a fragment built with the argument
        // constructor. The single item means the dialog click always deletes the given node.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(null);
        final String[] items = {"delete"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delBgData(data);
            }
        });
        builder.show();
    }
}
