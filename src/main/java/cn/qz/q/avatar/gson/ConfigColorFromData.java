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
        return new Gson().fromJson(json, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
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

        public void setSences(List<Integer> sences) {
            this.sences = sences;
        }

        public String getPreurl() {
            return preurl;
        }

        public void setPreurl(String preurl) {
            this.preurl = preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public void setNexturl(String nexturl) {
            this.nexturl = nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public void setEdit(String edit) {
            this.edit = edit;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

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

            public void setLog(String log) {
                this.log = log;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public ColorBean getColor() {
                return color;
            }

            public void setColor(ColorBean color) {
                this.color = color;
            }

            public List<List<Integer>> getColors() {
                return colors;
            }

            public void setColors(List<List<Integer>> colors) {
                this.colors = colors;
            }

            public static class ColorBean {
                private int r;
                private int g;
                private int b;

                public int getR() {
                    return r;
                }

                public void setR(int r) {
                    this.r = r;
                }

                public int getG() {
                    return g;
                }

                public void setG(int g) {
                    this.g = g;
                }

                public int getB() {
                    return b;
                }

                public void setB(int b) {
                    this.b = b;
                }
            }
        }
    }
}
