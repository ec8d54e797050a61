/*
 * Callback contract for push delivery: subclasses must implement onMessage and may override onCid,
 * whose default does nothing.
 */
package com.zm.sdk.launcher.impl;

public abstract class PushListener {
    public  void onCid(String cid){}
    public abstract void onMessage(int what, PushMessage msg);

    /**
     * Fields start as empty strings, and channel as -1, so unset values print as empty or -1 in
     * toString rather than as null.
     */
    public static class PushMessage{
        public static int TYPE_NOTICE = 1;
        public static int TYPE_PASS_THROUGH = 2;
        public String msgId = "";
        public String taskId = "";
        public String title = "";
        public String content = "";
        public int channel = -1;
        public String cid = "";

        @Override
        public String toString() {
            return "PushMessage{" +
                    "msgId='" + msgId + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", channel=" + channel +
                    ", cid='" + cid + '\'' +
                    '}';
        }
    }

}
