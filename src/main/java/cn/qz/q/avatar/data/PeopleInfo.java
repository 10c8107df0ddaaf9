/*
 * Records the settings for one part of a figure: the tab and animation scene it was picked from,
 * its resource file name, a color array, lists of animation color ids and scene ids, and
 * movedX/movedY offsets. Fields are public and also have getters and setters, so callers can
 * change them either way. The class is Serializable. clone gives the copy its own lists, so
 * editing a copy's lists leaves the original's lists unchanged.
 */
package cn.qz.q.avatar.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PeopleInfo
 * @Description 人物部件信息，重写了Object中的clone()方法
 */

public class PeopleInfo implements Serializable, Cloneable {

    /**
     * 选择时layout的位置
     * 某色块的动画下标
     */
    public int tabPos, sencePos = -1;

    /**
     * 设置颜色 颜色对象
     */
    public float[] color = null;

    /**
     * 动画颜色
     */
    public List<Integer> colorFrom = null, colorTo = null;

    /**
     * 多组动画颜色
     */
    public List<List<Integer>> colorTos = null;

    /**
     * 资源文件名
     */
    public String Filename, colorFile = null;

    /**
     * 场景list
     */
    public List<Integer> sences = null;

    /**
     * Both offsets start at 0 and are copied by value in clone.
     */
    public float movedX = 0, movedY = 0;

    /**
     * 构造方法
     *
     * @param senceNum 动画sence
     * @param tabNum   选择的部件位置
     * @param _Filename 资源文件名
     */
    public PeopleInfo(int senceNum, int tabNum, String _Filename) {
        // The color array and every list stay null after this constructor. The other two
        // constructors each add one of them.
        sencePos = senceNum;
        tabPos = tabNum;
        Filename = _Filename;
    }


    /**
     * @param senceNum 动画sence
     * @param colorIds 动画颜色
     */
    public PeopleInfo(int senceNum, List<Integer> colorIds, int tabNum, String _Filename) {
        sencePos = senceNum;
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through here. colorTo, colorTos and sences stay null.
        colorFrom = colorIds;
        tabPos = tabNum;
        Filename = _Filename;
    }

    public PeopleInfo(int senceNum, int tabNum, String _Filename, float[] _color) {
        // Runs the three-argument constructor first and then attaches the color array, stored by
        // reference.
        this(senceNum, tabNum, _Filename);
        color = _color;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public int getSencePos() {
        return sencePos;
    }

    public void setSencePos(int sencePos) {
        this.sencePos = sencePos;
    }

    public int getTabPos() {
        return tabPos;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    public float[] getColor() {
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public List<Integer> getColorFrom() {
        return colorFrom;
    }

    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public List<List<Integer>> getColorTos() {
        return colorTos;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public String getColorFile() {
        return colorFile;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public float getMovedX() {
        return movedX;
    }

    public void setMovedX(float movedX) {
        this.movedX = movedX;
    }

    public float getMovedY() {
        return movedY;
    }

    public void setMovedY(float movedY) {
        this.movedY = movedY;
    }

    /**
     * 克隆对象（新创建对象额外复制列表对象）
     */
    @Override
    public PeopleInfo clone() {
        PeopleInfo people = null;
        try {
            // Object.clone makes a shallow copy. Primitives and the offsets are copied, but every
            // reference, including the color array and the Strings, still points at the original's
            // objects. Because the class implements Cloneable, this call does not throw here.
            people = (PeopleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Each non-null list gets a fresh ArrayList, so adding or removing entries on the copy
        // leaves the original untouched. The Integer elements cannot change, so a one-level copy
        // is enough.
        if (null != colorFrom) {
            people.colorFrom = new ArrayList<>(colorFrom);
        }
        if (null != colorTo) {
            people.colorTo = new ArrayList<>(colorTo);
        }

        if (null != colorTos) {
            // colorTos is copied two levels deep: a new outer list holding a new copy of each
            // inner list. For two inner lists of 3 ids each, the clone owns 3 new lists in total.
            people.colorTos = new ArrayList<>();
            for (int i = 0; i < colorTos.size(); i++) {
                people.colorTos.add(new ArrayList(colorTos.get(i)));
            }
        }

        if (null != sences) {
            people.sences = new ArrayList<>(sences);
        }

        // The color float array is not duplicated, so writing into the clone's color also changes
        // the original's array.
        return people;
    }
}
