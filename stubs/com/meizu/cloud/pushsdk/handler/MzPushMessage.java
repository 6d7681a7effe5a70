package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

/**
 * Stand-in for a Meizu notification message (not served); its self-defined content is the push
 * payload.
 */
public class MzPushMessage implements Serializable {
    public String title;
    public String content;
    public int pushType;
    public String selfDefineContentString;

    public MzPushMessage(String title, String content, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPushType() {
        return pushType;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
