/*
 * Immutable event holding a single selection key string, stored exactly as passed, null included.
 */
package cn.qz.q.avatar.event;

/**
 * @ClassName ItemSelectEvent
 * @Description 作品选择事件（作品路径，或 "random"）
 */

public class ItemSelectEvent {
    private String key;

    public ItemSelectEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
