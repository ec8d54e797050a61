/*
 * Gson fills these beans by field name, so each field's name is its JSON key and renaming a field
 * breaks the mapping; content is the only field read from a different key.
 */
package com.zm.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A withdraw/ad policy answer: whether and how much can be withdrawn, the channel and the notice to
 * show. Java bean, so Kotlin reads {@code model.withdraw_amount} and also calls {@code setWithdraw_amount}.
 */
public class JsonModel implements Serializable {
    /**
     * Keys missing from the answer leave the ints at 0, withdraw_amount at 0.0 and the strings
     * null.
     */
    private int id;
    private int withdraw_allow;
    private double withdraw_amount;
    private String m_unit;
    /** 0 WeChat or Alipay, 1 WeChat only, 2 Alipay only. */
    private int pay_channel;
    private int notice_allow;
    private String notice_type;
    /**
     * Starts as an empty Tongzhi, so getTongzhi is non-null when the answer has no tongzhi key; an
     * explicit null in the JSON, or setTongzhi(null), still makes it null.
     */
    private Tongzhi tongzhi = new Tongzhi();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getWithdraw_allow() { return withdraw_allow; }
    public void setWithdraw_allow(int withdraw_allow) { this.withdraw_allow = withdraw_allow; }
    public double getWithdraw_amount() { return withdraw_amount; }
    public void setWithdraw_amount(double withdraw_amount) { this.withdraw_amount = withdraw_amount; }
    public String getM_unit() { return m_unit; }
    public void setM_unit(String m_unit) { this.m_unit = m_unit; }
    public int getPay_channel() { return pay_channel; }
    public void setPay_channel(int pay_channel) { this.pay_channel = pay_channel; }
    public int getNotice_allow() { return notice_allow; }
    public void setNotice_allow(int notice_allow) { this.notice_allow = notice_allow; }
    public String getNotice_type() { return notice_type; }
    public void setNotice_type(String notice_type) { this.notice_type = notice_type; }
    public Tongzhi getTongzhi() { return tongzhi; }
    public void setTongzhi(Tongzhi tongzhi) { this.tongzhi = tongzhi; }

    /** The notice text and its buttons. */
    public static class Tongzhi implements Serializable {
        private String title;
        /**
         * Read from the capitalised key "Content", not "content".
         */
        @SerializedName("Content")
        private String content;
        private String tips;
        /**
         * Null when the answer has no button list.
         */
        private List<Button> button;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getTips() { return tips; }
        public void setTips(String tips) { this.tips = tips; }
        public List<Button> getButton() { return button; }
        public void setButton(List<Button> button) { this.button = button; }
    }

    /**
     * Every nested class is Serializable too, since serializing a JsonModel also writes its
     * Tongzhi and Buttons and would throw on any one that is not.
     */
    public static class Button implements Serializable {
        private String name;
        private String url;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
