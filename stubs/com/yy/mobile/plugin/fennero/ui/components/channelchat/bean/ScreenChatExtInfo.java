package com.yy.mobile.plugin.fennero.ui.components.channelchat.bean;

import com.yy.mobile.plugin.fennero.core.entity.YoMentionUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's public-chat message extras: the @-mentions, the sender's platform and
 * app version. (Java, as the chat input calls its setters.)
 */
public class ScreenChatExtInfo {
    private List<YoMentionUser> yoMentionUserList = new ArrayList<>();
    private String platform = "";
    private String version = "";

    public List<YoMentionUser> getYoMentionUserList() {
        return yoMentionUserList;
    }

    public void setYoMentionUserList(List<YoMentionUser> list) {
        yoMentionUserList = list;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
