/*
 * Describes a text item attached to a figure: whether it is shown, its content, a type index, a
 * path length value, an optional color list and movedX/movedY offsets. Like PeopleInfo, it is
 * Serializable and Cloneable, and clone copies the color list so a copy can be edited on its own.
 */
package cn.qz.q.avatar.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName PeopleText
 * @Description 人物文字
 */
public class PeopleText  implements Serializable, Cloneable  {
    /**
     * 是否显示
     */
    private Boolean isShow = false;
    /**
     * 文字内容
     */
    private String textContent = "";
    /**
     * 类别
     * 路径长度
     **/
    private int typePos = 0, seekPath = 300;
    /**
     * 文字颜色
     */
    public List<Integer> color = null;
    /**
     * None of the constructors sets these, so the offsets always start at 0.
     */
    public float movedX = 0, movedY = 0;


    /**
     * Keeps the field defaults: hidden, typePos 0, seekPath 300 and no color.
     */
    public PeopleText()  {
    }

    /**
     * color stays null here. The five-argument overload is the only constructor that sets it, and
     * it stores the caller's list without copying.
     */
    public PeopleText(Boolean _isShow, String _textContent, int _typePos, int _seekPath) {
        isShow = _isShow;
        textContent = _textContent;
        typePos = _typePos;
        seekPath = _seekPath;
    }

    public PeopleText(Boolean _isShow, String _textContent, int _typePos, int _seekPath, List<Integer> _color) {
        isShow = _isShow;
        textContent = _textContent;
        typePos = _typePos;
        seekPath = _seekPath;
        color = _color;

    }

    public Boolean getShow() {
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

    public List<Integer> getColor() {
        return color;
    }

    public void setColor(List<Integer> color) {
        this.color = color;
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

    @Override
    public PeopleText clone() {
        PeopleText text = null;
        try {
            // Shallow copy via Object.clone. The String and Boolean references are shared, and
            // neither type can be modified in place.
            text = (PeopleText) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Only the color list needs a new ArrayList. When the list is null, the clone keeps null
        // too.
        if (null != color) {
            text.color = new ArrayList<>(color);
        }

        return text;
    }
}
