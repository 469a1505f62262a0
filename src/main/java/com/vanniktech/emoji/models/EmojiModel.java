/*
 * Plain data holders for a nested structure. EmojiModel holds a framework, the framework holds a
 * softkey list, and that list carries three string settings plus softkey entries. Each entry has a
 * data value and a long-press data value. The classes only offer getters and setters, with no
 * checks, and every field starts as null.
 */
package com.vanniktech.emoji.models;

import java.util.List;

public class EmojiModel {

    private FrameworkBean framework;

    public FrameworkBean getFramework() {
        return framework;
    }

    public void setFramework(FrameworkBean framework) {
        this.framework = framework;
    }

    /**
     * Middle level of the nesting; it only wraps the softkey list.
     */
    public static class FrameworkBean {

        private SoftkeyListBean softkey_list;

        public SoftkeyListBean getSoftkey_list() {
            return softkey_list;
        }

        public void setSoftkey_list(SoftkeyListBean softkey_list) {
            this.softkey_list = softkey_list;
        }

        /**
         * Holds the template id, splitter and rendering filter strings next to the list of keys.
         */
        public static class SoftkeyListBean {

            private String _template_id;
            private String _splitter;
            private String _rendering_filter;
            /**
             * Null until set; the getter returns this same list object, not a copy.
             */
            private List<SoftkeyBean> softkey;

            public String get_template_id() {
                return _template_id;
            }

            public void set_template_id(String _template_id) {
                this._template_id = _template_id;
            }

            public String get_splitter() {
                return _splitter;
            }

            public void set_splitter(String _splitter) {
                this._splitter = _splitter;
            }

            public String get_rendering_filter() {
                return _rendering_filter;
            }

            public void set_rendering_filter(String _rendering_filter) {
                this._rendering_filter = _rendering_filter;
            }

            public List<SoftkeyBean> getSoftkey() {
                return softkey;
            }

            public void setSoftkey(List<SoftkeyBean> softkey) {
                this.softkey = softkey;
            }

            /**
             * One key entry: the data for a normal press and the data for a long press, both
             * unvalidated strings that may be null.
             */
            public static class SoftkeyBean {

                private String _param_data;

                private String _param_longpress_data;

                public String get_param_data() {
                    return _param_data;
                }

                public void set_param_data(String _param_data) {
                    this._param_data = _param_data;
                }

                public String get_param_longpress_data() {
                    return _param_longpress_data;
                }

                public void set_param_longpress_data(String _param_longpress_data) {
                    this._param_longpress_data = _param_longpress_data;
                }
            }
        }
    }
}
