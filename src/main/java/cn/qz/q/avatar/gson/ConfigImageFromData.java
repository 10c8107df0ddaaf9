/*
 * Gson model for an image tab's JSON: the root has a delete flag and a list of items, each giving
 * a drawn image, a thumbnail, a layer number in tips, an optional colour and optional attached
 * sub-images. Fields are filled by Gson through their names, so they must match the JSON keys;
 * missing keys give null, 0 or false.
 */
package cn.qz.q.avatar.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * @ClassName ConfigImageFromData
 * @Description gson对象：图片tab的数据（bg.json、face.json ...）
 */

public class ConfigImageFromData {
    /**
     * 图层是否可以删除
     */
    private boolean delete;
    private List<ItemsBean> items;

    public static ConfigImageFromData objectFromData(String json) {
        // New Gson each call; invalid JSON throws JsonSyntaxException.
        return new Gson().fromJson(json, ConfigImageFromData.class);
    }

    public boolean isDelete() {
        return delete;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * 缩略图
         */
        private String log;
        /**
         * 绘制的图片
         */
        private String icon;
        /**
         * 所在的层
         */
        private int tips;
        /**
         * 原始颜色 [r,g,b]
         */
        private List<Integer> color;
        /**
         * 附带的子图（如眼珠）
         */
        private List<ItemBean> item;

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * A missing tips key reads as layer 0, which cannot be told apart from an explicit 0.
         */
        public int getTips() {
            return tips;
        }

        /**
         * Returned as held, so null means the JSON had no color key for this item.
         */
        public List<Integer> getColor() {
            return color;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * A sub-image with its own layer in tips; edit is a plain flag that reads false when
         * absent.
         */
        public static class ItemBean {
            private String icon;
            private int tips;
            private boolean edit;

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public boolean isEdit() {
                return edit;
            }
        }
    }
}
