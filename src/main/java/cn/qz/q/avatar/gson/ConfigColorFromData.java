/*
 * Gson model for the colour tab's JSON: objectFromData parses a whole document into a root holding
 * one items object, which carries a list of layer numbers, the tab's string settings and a list of
 * colour entries. Gson fills the private fields by matching their names to JSON keys, so renaming
 * a field stops that key from being read; absent keys leave objects and lists null and ints 0.
 */
package cn.qz.q.avatar.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * @ClassName ConfigColorFromData
 * @Description gson对象：颜色tab的数据（haircolor.json）
 */

public class ConfigColorFromData {

    private ItemsBean items;

    public static ConfigColorFromData objectFromData(String json) {
        // Builds a new Gson per call; malformed JSON raises JsonSyntaxException instead of
        // returning a partial object.
        return new Gson().fromJson(json, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * 变色的层
         */
        private List<Integer> sences;
        private String preurl;
        private String nexturl;
        private String edit;
        private String tips;
        private List<ItemBean> item;

        public List<Integer> getSences() {
            return sences;
        }

        public String getPreurl() {
            return preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public String getTips() {
            return tips;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * One selectable colour: log and icon are kept as plain strings, color is a single RGB
         * value and colors is a list of RGB lists.
         */
        public static class ItemBean {
            private String log;
            private String icon;
            private ColorBean color;
            /**
             * 高光、中间色、阴影
             */
            private List<List<Integer>> colors;

            public String getLog() {
                return log;
            }

            public String getIcon() {
                return icon;
            }

            public ColorBean getColor() {
                return color;
            }

            public List<List<Integer>> getColors() {
                return colors;
            }

            /**
             * RGB components as ints; nothing here checks that they lie in 0..255, and a missing
             * component reads as 0.
             */
            public static class ColorBean {
                private int r;
                private int g;
                private int b;

                public int getR() {
                    return r;
                }

                public int getG() {
                    return g;
                }

                public int getB() {
                    return b;
                }
            }
        }
    }
}
