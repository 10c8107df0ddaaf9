/*
 * Shows a list of DataNode entries as a grid through a PuzzleViewAdapter and passes item clicks to
 * the listener given by its creator. All state comes through the argument constructor; with the
 * no-arg constructor the adapter stays null. Lifecycle callbacks only log their name together with
 * TabPos. The tips and edit getters read the first list entry and fall back to defaults when there
 * is none.
 */
package cn.qz.q.avatar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.ui.adapter.PuzzleViewAdapter;
import cn.qz.q.avatar.utils.L;

import java.util.ArrayList;

public class ImageViewFragment extends Fragment {
    private Context context;
    private PuzzleViewAdapter chooseAdapter;
    private AdapterView.OnItemClickListener onItemClick;
    private ArrayList<DataNode> nameList = new ArrayList<DataNode>();
    private int Type = 0;
    private int TabPos = 0;
    private GridView gridView;

    public ImageViewFragment() {
    }

    /**
     * Arguments live only in fields, not in a Bundle. A fragment recreated through the no-arg
     * constructor starts with an empty list, a null adapter and no click listener.
     */
    @SuppressLint("ValidFragment")
    public ImageViewFragment(Context context, AdapterView.OnItemClickListener onItemClick,
                             ArrayList<DataNode> nameList, int Type,int TabPos) {
        super();
        this.context = context;
        this.nameList = nameList;
        this.onItemClick = onItemClick;
        this.Type = Type;
        this.TabPos = TabPos;
        // The adapter is made here rather than in onCreateView, so it outlives each view and keeps
        // the list across view rebuilds.
        chooseAdapter = new PuzzleViewAdapter(context,Type,TabPos);
        chooseAdapter.setLoadImageList(nameList);
        chooseAdapter.setChildWidth(120, 120);
    }

    /**
     * Replaces only the stored context; the adapter keeps the context it was built with.
     */
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TabPos in each lifecycle log tells apart the several instances shown as tabs.
        L.e(getClass().toString(), "onCreate:"+TabPos);

    }

    public int getNumbers() {
        return nameList.size();
    }
    public void setLoadImageList(ArrayList<DataNode> nameList) {
        this.nameList = nameList;
        chooseAdapter.setLoadImageList(nameList);
    }
    public int getTips(){
        // Returns -1 when the list is empty or the first entry is null. The catch absorbs the
        // IndexOutOfBoundsException that get(0) throws on an empty list.
        int res = -1;
        try {
            DataNode node = nameList.get(0);
            if (node!=null){
                res = node.getTips();
            }
        }catch (Exception e){

        }

        return res;
    }
    public Boolean getEdit(){
        // Falls back to false under the same conditions as getTips.
        Boolean bol = false;
        try {
            DataNode node = nameList.get(0);
            if (node!=null){
                bol = node.getEdit();
            }
        }catch (Exception e){

        }
        return bol;
    }
    public PuzzleViewAdapter getAdapter(){
        return chooseAdapter;
    }
    /**
     * Returns the index of the first entry whose icon equals url, or -1 if none matches. For icons
     * [x, y], getPos("y") gives 1. url must be non-null, since equals is called on it.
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
        // Each view rebuild reattaches the same adapter and click listener. The transparent
        // selector hides the default press highlight.
        View view = inflater.inflate(R.layout.puzzle_item, container, false);
        gridView = view.findViewById(R.id.gridView1);
        gridView.setAdapter(chooseAdapter);
        gridView.setOnItemClickListener(onItemClick);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(getClass().toString(), "onActivityCreated:"+TabPos);
        super.onActivityCreated(savedInstanceState);

    }

}
