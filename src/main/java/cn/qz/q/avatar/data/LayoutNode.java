/*
 * Holds one node of a layered list (title, log text, icon, next-page link, edit and delete flags,
 * depth and a marker number) so Android can pass it between components as a Parcel. writeToParcel
 * and the private Parcel constructor must handle the fields in the same order, because CREATOR
 * rebuilds an instance through that constructor.
 */
package cn.qz.q.avatar.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName LayoutNode
 * @Description 树节点对象
 */

public class LayoutNode implements Parcelable {
    /**
     * 主标题
     */
    private String title;
    /**
     * 记录
     */
    private String log;
    /**
     * 图标
     */
    private String icon;
    /**
     * 下一页的url
     */
    private String nextUrl;

    /**
     * 界面是否可以编辑
     */
    private Boolean edit;

    /**
     * 界面是否可以删除
     */
    private Boolean delete;
    /**
     * 根项层次 默认0
     */
    private int layer = 0;
    /**
     * 标记
     */
    private int tips;


    public LayoutNode() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: title, layer, log, icon,
     * nextUrl, tips, edit, delete. Reordering either side shifts every later value into the wrong
     * field.
     */
    private LayoutNode(Parcel in) {
        super();
        title = in.readString();

        layer = in.readInt();

        log = in.readString();
        icon = in.readString();
        nextUrl = in.readString();
        tips = in.readInt();
        // readValue is used for the two Boolean fields so that a null written by writeValue comes
        // back as null rather than false.
        edit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        delete = (Boolean) in.readValue(Boolean.class.getClassLoader());

    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public int describeContents() {
        // A return of 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(layer);
        dest.writeString(log);
        dest.writeString(icon);
        dest.writeString(nextUrl);
        dest.writeInt(tips);
        // writeValue tags each Boolean with its type, so null edit or delete flags survive the
        // round trip.
        dest.writeValue(edit);
        dest.writeValue(delete);

    }

    /**
     * The Android framework uses this to rebuild instances and arrays from a Parcel. newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<LayoutNode> CREATOR = new Creator<LayoutNode>() {
        @Override
        public LayoutNode createFromParcel(Parcel source) {
            return new LayoutNode(source);
        }

        @Override
        public LayoutNode[] newArray(int size) {
            return new LayoutNode[size];
        }
    };
}
