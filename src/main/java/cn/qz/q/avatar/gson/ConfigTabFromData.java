/*
 * Gson model for the layer configuration: the root holds one items object with the eye-white and
 * eye-ball layer numbers, several lists of layer numbers, the default look in def and the tab list
 * in item. Each def entry names its tab as a string and carries an icon, colour, layer and its own
 * sub-items; each tab entry in ItemBeanX keeps all of its settings as strings. Fields are matched
 * to JSON keys by name, so renaming any field silently drops that value to null, 0 or false.
 */
package cn.qz.q.avatar.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * @ClassName ConfigTabFromData
 * @Description gson对象：图层配置（xml/config1.json）
 */

public class ConfigTabFromData {

    private ItemsBean items;

    public static ConfigTabFromData objectFromData(String json) {
        // Creates a fresh Gson for every call; a malformed document throws JsonSyntaxException.
        return new Gson().fromJson(json, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * 眼白的层
         */
        private int sencePosYanBai;
        /**
         * 眼珠的层
         */
        private int sencePosYanZhu;
        /**
         * 变色时换图（_f0 -> _f1）的层
         */
        private List<Integer> sencePosAndColoursImage;
        /**
         * Both lists are returned exactly as parsed, null when their key is missing.
         */
        private List<Integer> listFairbChange;
        private List<Integer> listFairbChangeHsb;
        /**
         * 默认形象
         */
        private List<DefBean> def;
        /**
         * 图层（tab）
         */
        private List<ItemBeanX> item;

        /**
         * 0 when the key is missing, which is indistinguishable from layer 0.
         */
        public int getSencePosYanBai() {
            return sencePosYanBai;
        }

        public int getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        /**
         * Returned as the list Gson built, so callers see null when the key is absent.
         */
        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<Integer> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListFairbChangeHsb() {
            return listFairbChangeHsb;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        public static class DefBean {
            /**
             * 所在的tab（字符串）
             */
            private String tab;
            private String icon;
            private List<Integer> color;
            private int tips;
            private List<ItemBean> item;

            /**
             * The tab is a string here, while layer numbers elsewhere in this model are ints.
             */
            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public List<Integer> getColor() {
                return color;
            }

            public int getTips() {
                return tips;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            /**
             * A sub-image of a default entry, with its own icon, colour list and layer; unlike
             * DefBean it has no nested items.
             */
            public static class ItemBean {
                private String icon;
                private List<Integer> color;
                private int tips;

                public String getIcon() {
                    return icon;
                }

                public List<Integer> getColor() {
                    return color;
                }

                public int getTips() {
                    return tips;
                }
            }
        }

        /**
         * One tab. Every field, edit and delete included, is a String, so flags and numbers arrive
         * as text and each getter returns null when its key is missing.
         */
        public static class ItemBeanX {
            private String title;
            private String icon;
            private String log;
            private String nexturl;
            private String edit;
            private String delete;
            private String tips;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }
        }
    }
}
