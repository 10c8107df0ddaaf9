/*
 * Edits one text layer. The user types text, picks one of sixteen bundled fonts, a colour and a
 * slider value, and a TextFactory renders these into a bitmap that is pushed to MengActivity under
 * this fragment's Layer and Tips. The text, font index, slider value and colour are cached in
 * fields with getters and setters, so initShow can rebuild and push the bitmap later even when the
 * factory's bitmap is gone. onCreateView must run before the text, slider and colour callbacks,
 * because those call the factory without a null check. isShow records whether the text was last
 * added or deleted.
 */
package cn.qz.q.avatar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.qz.q.avatar.R;
import cn.qz.q.avatar.base.BaseFragment;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.interfaces.OnSelectColorChange;
import cn.qz.q.avatar.ui.activity.MengActivity;
import cn.qz.q.avatar.ui.dialog.Dia_col;
import cn.qz.q.avatar.utils.L;
import cn.qz.q.avatar.utils.TextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageViewTxtFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher, OnSelectColorChange {
    private TextFactory textFactory;
    private Context context;
    private LinearLayout textStyleLayout;
    private EditText textView;
    private ImageView textDel, textColor,textAdd;
    private TextView curved;
    private SeekBar seekBar;
    private int Layer = 0;//图层
    private int Tips = 0;
    /**
     * Default slider value. The maximum is set to twice this, 720, so the default progress of 360
     * sits in the middle.
     */
    public static final int defaultSeekPath = 360;
    private Boolean isShow = false;
    private String textContent = "";//缓存编辑文字内容
    private int typePos = 0;//缓存字体类型
    private int seekPath = defaultSeekPath;//缓存滑动条进度
    private ArrayList<String> typeList = new ArrayList<String>();//字体文件名集合

    /**
     * Read as red, green and blue at indices 0 to 2 for Color.rgb. null means no colour has been
     * chosen.
     */
    public List<Integer> colorTo = null;
    /**
     * One sample button per font, in the same order as typeList; each button's view id is its
     * index.
     */
    private TextView[] tvs;
    private Drawable drawable;
    public ImageViewTxtFragment() {
    }

    /**
     * typeList is filled only here, so an instance made by the no-arg constructor has no fonts
     * until initShow refills the list.
     */
    @SuppressLint("ValidFragment")
    public ImageViewTxtFragment(Context context,int layer,int tips) {
        super();
        this.context = context;
        this.Layer = layer;
        this.Tips = tips;
        addTextType();
    }
    /**
     * Order matters: typePos and the font buttons' ids are indexes into this list, so reordering
     * or inserting changes which font a cached typePos selects. Each name is a file under the
     * assets folder "font".
     */
    private void addTextType(){
        typeList.add("Alegreya-BlackItalic.ttf");
        typeList.add("AlegreyaSans-Italic.ttf");
        typeList.add("AnonymousPro-BoldItalic.ttf");
        typeList.add("ArchivoNarrow-Medium.ttf");
        typeList.add("BioRhyme-Light.ttf");
        typeList.add("Cardo-Italic.ttf");
        typeList.add("Lato-ExtraLight.ttf");
        typeList.add("Roboto-Light.ttf");
        typeList.add("TMC-Ong Do.TTF");
        typeList.add("Vbutlong.ttf");
        typeList.add("Vndisney.TTF");
        typeList.add("VNI-Baybuom.ttf");
        typeList.add("VNI-HL Thu fap.ttf");
        typeList.add("VNI-Matisse.ttf");
        typeList.add("VNI-Yahoo.ttf");
        typeList.add("Vnwhimsy.ttf");
    }
    public void setLoadImageList(ArrayList<DataNode> nameList) {
        this.nameList = nameList;
    }
    //删除背景
    public void delBgData(DataNode node){
        // The icon is treated as a file path. The delete result is only logged, and the node is
        // removed from the list either way.
        String points = node.getIcon();
        File file = new File(points);
        boolean res = file.delete();
        Log.e("delBgData","del: "+res);
        nameList.remove(node);
    }


    private ArrayList<DataNode> nameList = new ArrayList<DataNode>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString(), "onCreate:"+Layer);

    }

    public int getNumbers() {
        return nameList.size();
    }
    /**
     * Returns the index of the first entry whose icon equals url, or -1 if none matches. url must
     * be non-null.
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
        L.e(getClass().toString(), "onDestroy:"+Layer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e(getClass().toString(), "onDestroyView:"+Layer);

    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(getClass().toString(), "onPause:"+Layer);

    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(getClass().toString(), "onResume:"+Layer);

    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(getClass().toString(), "onStart:"+Layer);

    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(getClass().toString(), "onStop:"+Layer);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(getClass().toString(), "onCreateView:"+Layer);
        View view = inflater.inflate(R.layout.fragment_txt, container, false);
        $(view);
        textStyleLayout = $(R.id.textStyleLayout);
        textView = $(R.id.text);
        textDel = $(R.id.textDel, true);
        curved = $(R.id.curved);
        seekBar = $(R.id.seekBar);
        textColor = $(R.id.textColor, true);
        textAdd = $(R.id.textAdd, true);

        textView.addTextChangedListener(this);
        // The progress is set before the listener is attached, so restoring a cached seekPath does
        // not fire onProgressChanged.
        seekBar.setMax(defaultSeekPath * 2);
        seekBar.setProgress(seekPath);
        seekBar.setOnSeekBarChangeListener(this);

        drawable = getResources().getDrawable(R.drawable.text_type_bg);
        // Buttons get ids 0 to 15 from their loop index; the default branch of onClick turns that
        // id back into a font.
        tvs = new TextView[typeList.size()];
        for (int i = 0; i < tvs.length; i++) {
            tvs[i] =  initTextView("Aa",i);
            setTextStyle(tvs[i],typeList.get(i));
            textStyleLayout.addView(tvs[i]);
        }
        // On the first view the text comes from the layout. On later views the cached text is put
        // back into the EditText.
        if (TextUtils.isEmpty(textContent)) {
            textContent = textView.getText().toString();
        } else {
            textView.setText(textContent);
        }

        tvs[typePos].setBackgroundDrawable(drawable);//默认定位字体
        // The factory is kept across view rebuilds. It is created once, from the cached text,
        // slider value and font.
        if (textFactory == null) {
            textFactory = new TextFactory(getContext(), textContent, seekPath, typeList.get(typePos));
        }

        return view;
    }
    private void setTextStyle(TextView tv,String path){
        // Typeface.createFromAsset throws if the named file is missing from assets.
        String nPath = "font"+File.separator+path;
        Typeface type = Typeface.createFromAsset(context.getAssets(),nPath);
        tv.setTypeface(type);
    }

    private TextView initTextView(String content,int id) {
        // Width and height MATCH_PARENT with weight 1 make the sixteen buttons share the layout's
        // space evenly.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
        params.gravity= Gravity.CENTER_VERTICAL;
        TextView tv = new TextView(context);
        tv.setLayoutParams(params);
        tv.setLineSpacing(1.2f,1.2f);

        tv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tv.setText(content);
        tv.setGravity(Gravity.CENTER);
        // The id carries the font index back to onClick.
        tv.setId(id);
        tv.setOnClickListener(this);
        return tv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textColor:
                Dia_col d = new Dia_col(context,0);
                d.setOnSelectColorChange(this);
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                d.show();
                break;
            case R.id.textAdd:
                isShow = true;
                // Rebuilds the factory when it is missing or has no usable bitmap (null or
                // recycled). The rebuild uses the EditText's current text rather than the cached
                // textContent.
                if (textFactory == null || (textFactory != null && textFactory.getBitmap() == null) || (textFactory != null && textFactory.getBitmap() != null && textFactory.getBitmap().isRecycled())) {
                    textFactory = new TextFactory(getContext(), textView.getText().toString(), seekPath, typeList.get(typePos));
                }
                // Later font, text, slider and colour changes go through setTextContent with the
                // same Layer and Tips; textDel calls delTextContent.
                MengActivity.addTextContent(Layer,Tips,textFactory.getBitmap());
                break;
            case R.id.textDel:
                isShow = false;
                MengActivity.delTextContent(Layer,Tips);
                break;
            default:
                // 字体按钮的 id 即其在 typeList 中的下标
                typePos = v.getId();
                // The EditText, the button highlight and the factory all switch to the chosen
                // font. Only the selected button keeps the background drawable.
                setTextStyle(textView,typeList.get(v.getId()));
                for (int i = 0; i < tvs.length; i++) {
                    if (typePos == i){
                        tvs[i].setBackgroundDrawable(drawable);
                    }else {
                        tvs[i].setBackgroundDrawable(null);
                    }
                }

                textFactory.setTextStyle(typeList.get(v.getId()));
                MengActivity.setTextContent(Layer,Tips,textFactory.getBitmap());
                break;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress runs from 0 to 720. Every change, whether from the user or from code,
        // re-renders the bitmap and pushes it.
        seekPath = progress;
        textFactory.setProcess(progress);
        MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        Log.d("TAG", "afterTextChanged--------------->");

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("TAG", "beforeTextChanged--------------->");

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("TAG", "onTextChanged--------------->");

        // Reads the whole text from the EditText instead of using s. It caches the text for view
        // rebuilds and initShow, then re-renders.
        textContent = textView.getText().toString();
        textFactory.setDrawTxt(textContent);
        MengActivity.setTextContent(Layer,Tips,textFactory.getBitmap());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(getClass().toString(), "onActivityCreated:"+Layer);
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public List<Integer> getColorValue() {
        return null;
    }

    @Override
    public List<Integer> getSenceValue() {
        return null;
    }

    @Override
    public void setColorChange(List<Integer> colorList, List<Integer> opacityList) {
        // The list is stored before the null check, so a null selection clears the cached colour
        // without redrawing.
        this.colorTo = colorList;
        if (colorTo==null){
            return;
        }
        // Only the first three values are used; for example [255, 0, 0] renders red text.
        textFactory.setColor(Color.rgb(colorTo.get(0),colorTo.get(1),colorTo.get(2)));
        MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());
    }

    public Boolean getShow() {
        // Reports hidden whenever there is no usable bitmap, and clears isShow so later calls give
        // the same answer.
        if (textFactory == null || (textFactory != null && textFactory.getBitmap() == null) || (textFactory != null && textFactory.getBitmap() != null && textFactory.getBitmap().isRecycled())) {
            isShow = false;
        }
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTypePos() {
        return typePos;
    }

    public void setTypePos(int typePos) {
        this.typePos = typePos;
    }

    public int getSeekPath() {
        return seekPath;
    }

    public void setSeekPath(int seekPath) {
        this.seekPath = seekPath;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    /**
     * Restores the layer from the cached fields. When shown, it rebuilds the factory if needed,
     * reapplies font, slider value and colour, then both adds and updates the layer; otherwise it
     * deletes the layer. The given context is used only when a new factory is built.
     */
    public void initShow(Context context) {
        L.e("saveBtn", "initShow:"+isShow);
        if (isShow) {
            if (textFactory == null || (textFactory != null && textFactory.getBitmap() == null) || (textFactory != null && textFactory.getBitmap() != null && textFactory.getBitmap().isRecycled())) {
                L.e("saveBtn", "if:");
                // Fewer than two fonts means the list was never filled, as after the no-arg
                // constructor, so it is refilled before typePos indexes it.
                if (typeList.size()<2){
                    addTextType();
                }
                textFactory = new TextFactory(context, textContent, seekPath, typeList.get(typePos));
            }
            L.e("saveBtn", "TextStyle:"+typeList.get(typePos));
            // Font and slider value are applied again even to an existing factory, so the bitmap
            // matches the cached fields.
            textFactory.setTextStyle(typeList.get(typePos));
            textFactory.setProcess(seekPath);
            if (colorTo != null) {
                textFactory.setColor(Color.rgb(colorTo.get(0), colorTo.get(1), colorTo.get(2)));
            }
            MengActivity.addTextContent(Layer,Tips,textFactory.getBitmap());
            MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());

        } else {
            MengActivity.delTextContent(Layer,Tips);
        }
    }
}
