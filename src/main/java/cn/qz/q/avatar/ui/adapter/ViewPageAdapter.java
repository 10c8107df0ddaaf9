/*
 * Feeds a ViewPager with one fragment per LayoutNode tab, building each fragment once and caching
 * it by tab title so that repeated getItem calls return the same instance. The tab's tips value
 * picks its kind: zero is a background image list, a title containing "text" is a text tab, a
 * positive value is an image list, and a negative value is a color list. Image and color entries
 * are built as DataNode lists from JSON asset files named by the tab's next URL. Background tabs
 * also gain an add entry and the images found in the user background folder. setSelecteds walks
 * the tabs and pushes selections from a list of PeopleInfo into each image fragment's adapter,
 * clearing the tabs nothing matched.
 */
package cn.qz.q.avatar.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.qz.q.avatar.data.LayoutNode;
import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.gson.ConfigColorFromData;
import cn.qz.q.avatar.gson.ConfigImageFromData;
import cn.qz.q.avatar.gson.DataNode;
import cn.qz.q.avatar.ui.activity.MengActivity;
import cn.qz.q.avatar.ui.fragment.ImageViewBgFragment;
import cn.qz.q.avatar.ui.fragment.ImageViewFragment;
import cn.qz.q.avatar.ui.fragment.ImageViewTxtFragment;
import cn.qz.q.avatar.utils.AssetUtils;
import cn.qz.q.avatar.utils.L;
import cn.qz.q.avatar.utils.T;
import cn.qz.q.avatar.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter {
    /**
     * Tab descriptions shared with the caller; getItem rewrites the titles of color tabs in place.
     */
    private ArrayList<LayoutNode> list;
    private Context context;
    private String IconPath;
    /**
     * Taken once from list.size() in the constructor, so tabs added to the list later are not
     * paged.
     */
    private int count = 0;
    private AdapterView.OnItemClickListener onItemClick;
    /**
     * Cache of built fragments keyed by tab title. A text tab's title is stored with a null value,
     * so containsKey alone does not guarantee a usable fragment.
     */
    private HashMap<String, ImageViewFragment> listHash = new HashMap<String, ImageViewFragment>();
    private ImageViewTxtFragment txtFragment;

    private ImageViewBgFragment bgFragment;

    public ViewPageAdapter(FragmentManager fm, AdapterView.OnItemClickListener onItemClick, Context context, ArrayList<LayoutNode> list) {
        super(fm);
        this.IconPath = Utils.getRootPath(context);
        this.context = context;
        this.list = list;
        this.count = list.size();
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every page as removed on
        // notifyDataSetChanged, so all visible pages are re-instantiated through getItem.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    public int getLayer(int index) {
        return list.get(index).getLayer();
    }

    /**
     * Only meaningful after getItem has run for the index, because that is where color tabs get
     * their "color" title.
     */
    public Boolean getIsColor(int index) {

        return list.get(index).getTitle().contains("color");
    }

    private ArrayList<PeopleInfo> listIvInfo;

    /**
     * 设置选中项
     *
     * @param listIvInfo
     */
    public void setSelecteds(ArrayList<PeopleInfo> listIvInfo) {
        // Collects the fragments given a selection in the first pass, so the second pass can clear
        // every other image tab.
        ArrayList<Fragment> listIdx = new ArrayList<>();
        Boolean isSet = false;
        List<Integer> iscolorsen = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Fragment ivt = getItem(i);
            // Skips tabs with a negative layer and fragments that are not image lists, such as the
            // text tab. Calling getItem here builds and caches any fragment not yet created.
            if (getLayer(i) < 0 || !(ivt instanceof ImageViewFragment)) continue;
            isSet = false;
            ImageViewFragment imageViewFragment = ((ImageViewFragment) getItem(i));
            // Scene numbers are read from the adapter's entry at index 1, so each image tab's
            // adapter must hold at least two entries.
            iscolorsen = ((DataNode) imageViewFragment.getAdapter().getItem(1)).getSenceNode();
            for (int j = 0; j < listIvInfo.size(); j++) {
                PeopleInfo itinfo = listIvInfo.get(j);
                // A tab matches a PeopleInfo first by tab position, in which case the file name is
                // selected. Otherwise it matches when its scene list contains the info's scene,
                // and the color values are selected. isSet stops a second match from overriding
                // the first.
                if (!isSet && i == itinfo.tabPos) {
                    L.i("ViewPageAdapterCr", "etView:L  " + i + "," + j + "," + itinfo.tabPos + "," + itinfo.getFilename());
                    isSet = true;
                    imageViewFragment.getAdapter().setSelect(itinfo.getFilename());
                    imageViewFragment.getAdapter().notifyDataSetChanged();
                    listIdx.add(ivt);
                }
                if (!isSet && iscolorsen != null && iscolorsen.contains(itinfo.sencePos)) {
                    L.i("ViewPageAdapterCr", "etView:L  " + i + "," + j + "," + ((!isSet) + "," + (iscolorsen != null && iscolorsen.contains(itinfo.sencePos))));
                    isSet = true;
                    imageViewFragment.getAdapter().setSelect(itinfo.getColorTo(), itinfo.getColorTos(), itinfo.getSencePos());
                    imageViewFragment.getAdapter().notifyDataSetChanged();
                    listIdx.add(ivt);
                }
            }
        }
        // Second pass: each remaining image tab is reset to no selection (-1). The contains check
        // works because getItem returns the same cached instance each time.
        for (int i = 0; i < list.size(); i++) {
            Fragment ivt = getItem(i);
            if (listIdx.contains(ivt) || getLayer(i) < 0 || !(ivt instanceof ImageViewFragment)) continue;
            ImageViewFragment imageViewFragment = ((ImageViewFragment) getItem(i));
            imageViewFragment.getAdapter().setSelect(-1);
            imageViewFragment.getAdapter().notifyDataSetChanged();
        }
        listIdx.clear();
    }

    /**
     * Used for color tabs only. It finds the first PeopleInfo whose scene equals the fragment's
     * tips and selects that file's position in the fragment, or -1 if nothing matches. It does
     * nothing if the tab has not been cached yet.
     */
    private void notifySelected(int position) {
        ImageViewFragment imageViewFragment = listHash.get(list.get(position).getTitle());
        if (imageViewFragment == null || listIvInfo == null) return;
        int pos = -1;
        for (int i = 0; i < listIvInfo.size(); i++) {
            if (listIvInfo.get(i).sencePos == imageViewFragment.getTips()) {
                pos = imageViewFragment.getPos(listIvInfo.get(i).Filename);
                break;
            }
        }
        imageViewFragment.getAdapter().setSelect(pos);
    }

    /**
     * Requires getItem to have built the background tab (tips 0) first, because bgFragment is only
     * assigned there.
     */
    public void addBgData(String path) {
        bgFragment.addBgData(path);
    }

    @Override
    public Fragment getItem(int position) {
        String title = list.get(position).getTitle();
        ImageViewFragment imageViewFragment = null;
        // Negative-tips tabs are renamed by position and the new title is written back to the
        // shared list. For example, the tab at position 3 becomes "color3", which is also its
        // cache key.
        if (list.get(position).getTips() < 0) {
            title = "color" + position;
            list.get(position).setTitle(title);
        }
        L.e(this.getClass().toString(), "getItem:title:" + title + "," + list.get(position).getNextUrl());
        // The text tab is a single shared fragment, checked before the cache because its cache
        // entry holds null.
        if (title.contains("text") && txtFragment != null) {
            return txtFragment;
        } else if (listHash.containsKey(title)) {
            imageViewFragment = listHash.get(title);
            // A cached fragment with no entries gets its image list reloaded from assets. The
            // background fragment is cast so that its own setLoadImageList is the one called.
            if (imageViewFragment.getNumbers() < 1) {
                if(imageViewFragment instanceof ImageViewBgFragment){
                    ((ImageViewBgFragment)imageViewFragment).setLoadImageList(getDataImageTab(list.get(position)));
                }else {
                    imageViewFragment.setLoadImageList(getDataImageTab(list.get(position)));
                }
            }
            // Shows a toast with the entry count each time a cached fragment is returned.
            T.showShort(context, "ss: " + imageViewFragment.getNumbers());
        } else {
            // Background tab: the fragment is kept in bgFragment for addBgData and is also cached
            // under its title below.
            if (list.get(position).getTips() == 0) {//背景
                bgFragment = new ImageViewBgFragment(context, onItemClick, getDataImageTab(list.get(position)), PuzzleViewAdapter.TYPE_IMAGE, position);
                imageViewFragment = bgFragment;
            } else if (title.contains("text")) {//文字
                txtFragment = new ImageViewTxtFragment(context, position, list.get(position).getTips());
                listHash.put(title, null);
                return txtFragment;
            } else if (list.get(position).getTips() > 0) {//图片
                imageViewFragment = new ImageViewFragment(context, onItemClick, getDataImageTab(list.get(position)), PuzzleViewAdapter.TYPE_IMAGE, position);
            } else {//颜色
                // Any remaining tab has negative tips, so it is built from the color JSON rather
                // than the image JSON.
                imageViewFragment = new ImageViewFragment(context, onItemClick, getDataColorTab(list.get(position)), PuzzleViewAdapter.TYPE_COLOR, position);
            }
            listHash.put(title, imageViewFragment);
        }
        // Color tabs get their selection re-applied from listIvInfo each time they are fetched,
        // whether new or cached.
        if (list.get(position).getTips() < 0) {
            notifySelected(position);
        }
        return imageViewFragment;
    }

    /**
     * Reads a color JSON asset into one DataNode per item. Each node holds its own icon, log and
     * RGB triple, in the order [r, g, b], while the scenes, URLs, edit flag and tips come from the
     * shared items block.
     */
    private ArrayList<DataNode> getDataColorTab(LayoutNode node) {
        ArrayList<DataNode> listNode = new ArrayList<>();
        try {
            String jsonStr = AssetUtils.getStringFromAssets(context, node.getNextUrl());
            L.e("getData", "Node:" + IconPath + node.getNextUrl());
            ConfigColorFromData configColorFromData = ConfigColorFromData.objectFromData(jsonStr);
            ConfigColorFromData.ItemsBean items = configColorFromData.getItems();
            List<ConfigColorFromData.ItemsBean.ItemBean> list = items.getItem();
            L.e("getIconArray", "lenght:" + list.size());
            for (int i = 0; i < list.size(); i++) {
                ConfigColorFromData.ItemsBean.ItemBean itemBean = list.get(i);
                L.e("getIconArray", "Node:" + i + ":" + itemBean.toString());
                DataNode dataNode = new DataNode();
                dataNode.setIcon(itemBean.getIcon());
                dataNode.setLog(itemBean.getLog());
                ArrayList<Integer> list1 = new ArrayList<>();
                list1.add(itemBean.getColor().getR());
                list1.add(itemBean.getColor().getG());
                list1.add(itemBean.getColor().getB());
                dataNode.setColorNode(list1);
                dataNode.setColorNodes(itemBean.getColors());
                dataNode.setSenceNode(items.getSences());
                dataNode.setPreUrl(items.getPreurl());
                dataNode.setNextUrl(items.getNexturl());
                dataNode.setEdit(Boolean.parseBoolean(items.getEdit()));
                // A non-numeric tips string throws here and is caught below, so the list returned
                // holds only the nodes built before the failure.
                dataNode.setTips(Integer.parseInt(items.getTips()));
                dataNode.setType(PuzzleViewAdapter.TYPE_COLOR);
                listNode.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listNode;
    }

    /**
     * Builds the entry order that the fragment shows. For a background tab with 5 JSON items, the
     * delete flag set and 2 saved files, the result is 1 add entry, 5 items, 1 clear entry and 2
     * files, making 9 entries.
     */
    private ArrayList<DataNode> getDataImageTab(LayoutNode node) {
        ArrayList<DataNode> listNode = new ArrayList<>();
        // Background tabs start with an "add" entry at index 0, ahead of the asset items.
        if (node.getTips() == 0) {
            DataNode dataNodeC = getDataNode(node);
            dataNodeC.setType(PuzzleViewAdapter.TYPE_IMAGE);
            dataNodeC.setLog("icon/f_add_dir.png");
            dataNodeC.setIcon(MengActivity.AddIconString);
            listNode.add(dataNodeC);

        }
        try {
            L.e("getData", "Node:" + node.getNextUrl());
            String jsonStr = AssetUtils.getStringFromAssets(context, node.getNextUrl());
            if (jsonStr.contains("body")) L.e("getIconArray", "body:" + jsonStr.length());
            ConfigImageFromData configImageFromData = ConfigImageFromData.objectFromData(jsonStr);
            List<ConfigImageFromData.ItemsBean> items = configImageFromData.getItems();
            L.e("getIconArray", "lenght:" + items.size());
            for (int i = 0; i < items.size(); i++) {
                ConfigImageFromData.ItemsBean itemBean = items.get(i);
                // Each item starts from the tab's base node, so it inherits the next URL, edit
                // flag and delete-add flag before its own values are set.
                DataNode dataNode = getDataNode(node);
                ArrayList<Integer> list = new ArrayList<>();
                list.addAll(itemBean.getColor());
                dataNode.setLog(itemBean.getLog());
                dataNode.setIcon(itemBean.getIcon());
                dataNode.setTips(itemBean.getTips());
                dataNode.setType(PuzzleViewAdapter.TYPE_IMAGE);
                dataNode.setColorNode(list);
                dataNode.setDelete(configImageFromData.isDelete());
                if (jsonStr.contains("face")) {
                    L.e("getIconArray", "Node:" + i + ":" + dataNode.toString());
                }

                // Nested items become child DataNodes attached to their parent entry, and each
                // child carries its own icon, tips and edit flag.
                List<ConfigImageFromData.ItemsBean.ItemBean> itemBeansList = itemBean.getItem();
                if (itemBeansList != null && itemBeansList.size() > 0) {
                    ArrayList<DataNode> dataNodes = new ArrayList<>();
                    for (int z = 0; z < itemBeansList.size(); z++) {
                        ConfigImageFromData.ItemsBean.ItemBean itemBean1 = itemBeansList.get(z);
                        ArrayList<Integer> listz = new ArrayList<>();
                        listz.addAll(itemBean.getColor());
                        DataNode dataNode1 = getDataNode(node);
                        dataNode1.setIcon(itemBean1.getIcon());
                        dataNode1.setTips(itemBean1.getTips());
                        dataNode1.setColorNode(listz);
                        dataNode1.setEdit(itemBean1.isEdit());
                        dataNode1.setType(PuzzleViewAdapter.TYPE_IMAGE);
                        dataNode1.setDelete(configImageFromData.isDelete());
                        dataNodes.add(dataNode1);
                    }
                    dataNode.setDataNode(dataNodes);
                }
                listNode.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The clear entry is added after the JSON items even when parsing failed. Its own delete
        // flag is turned off.
        if (node.getDelete()) {

            DataNode dataNodeClear = getDataNode(node);
            dataNodeClear.setLog("icon/clear.png");
            dataNodeClear.setDelete(false);
            dataNodeClear.setType(PuzzleViewAdapter.TYPE_IMAGE);
            listNode.add(dataNodeClear);
        }
        // Saved backgrounds always come last, after the asset items and any clear entry.
        if (node.getTips() == 0) {
            listNode.addAll(getAddedBgList(node));
        }
        L.e("getIconArray", "listSize:" + listNode.size());
        return listNode;
    }

    /**
     * 添加到背景列表
     * @param node
     * @return
     */
    private ArrayList<DataNode> getAddedBgList(LayoutNode node) {
        // Turns every file in the user background folder into an image entry whose log and icon
        // are the file path. The next URL "addBg" marks these entries apart from asset entries.
        ArrayList<DataNode> listNode = new ArrayList<>();
        String file = Utils.getMyBgPath(context);
        // Creates the folder on first use, so listing it normally yields an empty array instead of
        // null.
        if (new File(file).exists()==false)
        {
            new File(file).mkdirs();
        }

        L.e("getData", "Node:" + file);
        File[] files = new File(file).listFiles();
        // listFiles can still return null on an I/O error, which yields an empty list. The order
        // of the files is not guaranteed.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                DataNode dataNode = getDataNode(node);
                dataNode.setLog(files[i].getPath());
                dataNode.setIcon(files[i].getPath());
                dataNode.setType(PuzzleViewAdapter.TYPE_IMAGE);
                dataNode.setNextUrl("addBg");
                listNode.add(dataNode);
            }
        }
        return listNode;
    }

    /**
     * Base entry copied from the tab. Its type follows the sign of tips, with negative meaning
     * color, and most callers then overwrite the type explicitly.
     */
    private DataNode getDataNode(LayoutNode node) {
        DataNode dataNode = new DataNode();
        dataNode.setNextUrl(node.getNextUrl());
        dataNode.setEdit(node.getEdit());
        dataNode.setTips(node.getTips());
        dataNode.setDeleteAdd(node.getDelete());
        dataNode.setType(node.getTips() < 0 ? PuzzleViewAdapter.TYPE_COLOR : PuzzleViewAdapter.TYPE_IMAGE);
        return dataNode;
    }


}
