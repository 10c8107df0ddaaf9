/*
 * A tree node carrying a type, marker, log text, icon, previous and next page URLs, edit and
 * delete flags, a list of child nodes, and lists of color and scene ids, which Android can pass
 * through a Parcel. writeToParcel and the private Parcel constructor handle the thirteen fields in
 * one fixed order, and CREATOR uses that constructor to rebuild nodes with their children. clone
 * gives the copy its own lists, but the child nodes themselves are shared between original and
 * copy.
 */
package cn.qz.q.avatar.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DataNode
 * @Description gson对象：树节点对象
 */

public class DataNode implements Parcelable, Cloneable {
    /**
     * 类型
     */
    private int Type;
    /**
     * 上一页的url
     */
    private String preUrl;
    /**
     * 下一页的url
     */
    private String nextUrl;
    /**
     * 标记
     */
    private int Tips;
    /**
     * 界面是否可以编辑
     */
    private Boolean edit;
    /**
     * 表示是新增数据
     */
    private Boolean deleteAdd = false;
    /**
     * 界面是否可以删除
     */
    private Boolean delete = false;


    /**
     * 记录
     */
    private String Log;
    /**
     * 图标
     */
    private String Icon;
    /**
     * 子节点
     */
    private ArrayList<DataNode> DataNode;
    /**
     * A list of color ids, a list of color-id groups, and scene ids. All three start null and here
     * are only copied, parcelled or exposed through accessors.
     */
    private List<Integer> colorNode;
    private List<List<Integer>> colorNodes;
    private List<Integer> senceNode;


    /**
     * Leaves edit null and deleteAdd and delete false, since those two are the only flags with
     * initializers.
     */
    public DataNode() {
    }

    public Boolean getDeleteAdd() {
        return deleteAdd;
    }

    public void setDeleteAdd(Boolean deleteAdd) {
        this.deleteAdd = deleteAdd;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }


    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }


    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }


    public String getLog() {
        return Log;
    }

    public void setLog(String log) {
        Log = log;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public int getTips() {
        return Tips;
    }

    public void setTips(int tips) {
        Tips = tips;
    }

    /**
     * Uses the raw ArrayList type, so the compiler does not check what callers put in the child
     * list. The Parcel constructor reads its entries back with the DataNode class loader.
     */
    public ArrayList getDataNode() {
        return DataNode;
    }

    public void setDataNode(ArrayList dataNode) {
        DataNode = dataNode;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    public void setColorNodes(List<List<Integer>> colorNodes) {
        this.colorNodes = colorNodes;
    }

    public List<Integer> getSenceNode() {
        return senceNode;
    }

    public void setSenceNode(List<Integer> senceNode) {
        this.senceNode = senceNode;
    }

    /**
     * Prints only the scalar fields. The child, color and scene lists are left out, so printing a
     * node does not recurse into its children.
     */
    @Override
    public String toString() {
        return "[" +
                "Type:" + Type +
                ",preUrl:" + preUrl +
                ",nextUrl:" + nextUrl +
                ",Tips:" + Tips +
                ",edit:" + edit +
                ",deleteAdd:" + deleteAdd +
                ",delete:" + delete +
                ",Log:" + Log +
                ",Icon:" + Icon +
                ']';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Type);
        dest.writeInt(Tips);
        dest.writeString(Log);
        dest.writeString(Icon);
        dest.writeString(preUrl);
        dest.writeString(nextUrl);
        dest.writeValue(edit);
        dest.writeValue(deleteAdd);
        dest.writeValue(delete);
        // writeValue writes each list with a type tag. Each child DataNode goes in through its own
        // writeToParcel, so a whole subtree is written recursively.
        dest.writeValue(DataNode);
        dest.writeValue(colorNode);
        dest.writeValue(colorNodes);
        dest.writeValue(senceNode);
    }

    private DataNode(Parcel in) {
        super();
        Type = in.readInt();
        Tips = in.readInt();
        Log = in.readString();
        Icon = in.readString();
        preUrl = in.readString();
        nextUrl = in.readString();
        // Reads back in the same order as writeToParcel. The Boolean flags come back null if they
        // were written as null.
        edit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deleteAdd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The DataNode class loader lets readValue find CREATOR for each child node, and the
        // Integer loader is enough for the id lists. The result is cast to ArrayList, the list
        // type readValue builds.
        DataNode = (ArrayList) in.readValue(DataNode.class.getClassLoader());
        colorNode = (ArrayList) in.readValue(Integer.class.getClassLoader());
        colorNodes = (ArrayList) in.readValue(Integer.class.getClassLoader());
        senceNode = (ArrayList) in.readValue(Integer.class.getClassLoader());
    }


    @Override
    public DataNode clone() {
        DataNode dataNode = null;
        try {
            // Makes a shallow copy first. Because DataNode implements Cloneable, Object.clone does
            // not throw here.
            dataNode = (DataNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (null != DataNode) {
            // Only the child list itself is new. The copy holds the same child DataNode objects,
            // so editing a child through the clone also changes it in the original tree.
            dataNode.DataNode = new ArrayList<>(DataNode);
        }

        if (null != colorNode) {
            dataNode.colorNode = new ArrayList<>(colorNode);
        }

        if (null != colorNodes) {
            // colorNodes gets a fresh outer list plus a fresh copy of each inner list. For
            // example, two groups of 4 ids become three new lists on the clone.
            dataNode.colorNodes = new ArrayList<>();
            for (int i = 0; i < colorNodes.size(); i++) {
                dataNode.colorNodes.add(new ArrayList<>(colorNodes.get(i)));
            }
        }

        if (null != senceNode) {
            dataNode.senceNode = new ArrayList<>(senceNode);
        }
        return dataNode;
    }

    /**
     * Android calls createFromParcel for this node and, through readValue, for each child.
     * newArray returns an array of nulls.
     */
    public static final Creator<DataNode> CREATOR = new Creator<DataNode>() {
        @Override
        public DataNode createFromParcel(Parcel source) {
            return new DataNode(source);
        }

        @Override
        public DataNode[] newArray(int size) {
            return new DataNode[size];
        }
    };
}
