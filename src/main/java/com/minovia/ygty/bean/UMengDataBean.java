/*
 * Gson model of a push message. The top level carries the display type and message id, and a
 * nested Body holds the ticker, title, text, sound and after-open fields. Each value is kept as a
 * plain string and exposed through getters and setters.
 */
package com.minovia.ygty.bean;

import com.google.gson.annotations.SerializedName;

public class UMengDataBean {

    private String display_type;
    private String msg_id;
    /**
     * The JSON key "body" differs from the Java field name, so without this annotation Gson would
     * leave bodyBean null.
     */
    @SerializedName("body")
    private Body bodyBean;

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public Body getBodyBean() {
        return bodyBean;
    }

    public void setBodyBean(Body bodyBean) {
        this.bodyBean = bodyBean;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * This is a non-static inner class, so a Body created directly in Java code needs an enclosing
     * UMengDataBean instance.
     */
    public class Body {

        /**
         * Gson uses these field names as JSON keys, so renaming any of them stops that value from
         * being filled.
         */
        private String after_open;
        private String ticker;
        private String title;
        private String play_sound;
        private String text;

        public void setAfter_open(String after_open) {
            this.after_open = after_open;
        }

        public String getAfter_open() {
            return after_open;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public String getTicker() {
            return ticker;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setPlay_sound(String play_sound) {
            this.play_sound = play_sound;
        }

        public String getPlay_sound() {
            return play_sound;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
