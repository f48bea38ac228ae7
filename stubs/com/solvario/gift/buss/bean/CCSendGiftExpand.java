/*
 * Holds a room gift's send data as plain mutable fields behind getters and setters; only skillCard
 * and origPropId are fixed at construction. The shorter constructors fill in no skill card and a
 * null prop id, and the no-argument one also gives an empty receiver list and zero ids. Receiver
 * built from a uid alone gets seat -1. isInCurrentChannel looks up the channel manager through
 * DartsApi each call and is false when none is registered or either of topSid and subSid differs
 * from the current channel's.
 */
package com.solvario.gift.buss.bean;

import java.util.ArrayList;
import java.util.List;

import channel.ChannelInfoManager;
import com.yy.android.sniper.api.darts.DartsApi;

/**
 * Stand-in for the gift library's send data of a room gift (not served): who sent it to whom, in
 * which channel and room, whether it is a skill card (with the card's original prop id), and the
 * fields that the room's send pre-processing fills. Java, so that callers may use its setters.
 */
public class CCSendGiftExpand {
    public static class Receiver {
        private final long targetUid;
        private final int pos;

        public Receiver(long targetUid) {
            this(-1, targetUid);
        }

        /** A receiver on a seat (the one-tap team gift's form). */
        public Receiver(int pos, long receiverUid) {
            this.targetUid = receiverUid;
            this.pos = pos;
        }

        public long getTargetUid() {
            return targetUid;
        }

        public int getPos() {
            return pos;
        }
    }

    private long sendUid;
    private List<Receiver> receivers;
    private long topSid;
    private long subSid;
    private final boolean skillCard;
    private final Long origPropId;
    private long roomOwnerUid;
    private String sendNick;
    private int nobleId;
    private String sendAvatar;
    private int sendPos;
    private int unSupportCombo;
    private Object comboInfo;
    private String graffitiSvgaUrl;
    private String h5Expand;
    private boolean dating;
    private int roomClass;
    private long roomTypeId;
    private int playType;
    private long topASid;
    private long skillcardPkNum;
    private int skillcardPkType;
    // the one-tap team gift's fields: its random mode, scene, request id, receiver, the
    // sender's seat and the team
    private int randomMode;
    private String sendPropScene;
    private String randomGiftRequestId = "";
    private long receiverUid;
    private int usedPostion = -1;
    private int quickTeam;

    public CCSendGiftExpand(long sendUid, List<Receiver> receivers, long topSid, long subSid, boolean skillCard, Long origPropId) {
        this.sendUid = sendUid;
        this.receivers = receivers;
        this.topSid = topSid;
        this.subSid = subSid;
        this.skillCard = skillCard;
        this.origPropId = origPropId;
    }

    public CCSendGiftExpand(long sendUid, List<Receiver> receivers, long topSid, long subSid) {
        this(sendUid, receivers, topSid, subSid, false, null);
    }

    public CCSendGiftExpand() {
        this(0L, new ArrayList<>(), 0L, 0L, false, null);
    }

    /** Whether the gift was sent in the channel the user is in. */
    public boolean isInCurrentChannel() {
        ChannelInfoManager channel = DartsApi.getDartsNullable(ChannelInfoManager.class);
        return channel != null && channel.getCurrentTopSid() == topSid && channel.getCurrentSubSid() == subSid;
    }

    public boolean isSkillCard() { return skillCard; }
    public Long getOrigPropId() { return origPropId; }
    public long getSendUid() { return sendUid; }
    public void setSendUid(long v) { sendUid = v; }
    public List<Receiver> getReceivers() { return receivers; }
    public void setReceivers(List<Receiver> v) { receivers = v; }
    public long getTopSid() { return topSid; }
    public void setTopSid(long v) { topSid = v; }
    public long getSubSid() { return subSid; }
    public void setSubSid(long v) { subSid = v; }
    public long getRoomOwnerUid() { return roomOwnerUid; }
    public void setRoomOwnerUid(long v) { roomOwnerUid = v; }
    public String getSendNick() { return sendNick; }
    public void setSendNick(String v) { sendNick = v; }
    public int getNobleId() { return nobleId; }
    public void setNobleId(int v) { nobleId = v; }
    public String getSendAvatar() { return sendAvatar; }
    public void setSendAvatar(String v) { sendAvatar = v; }
    public int getSendPos() { return sendPos; }
    public void setSendPos(int v) { sendPos = v; }
    public int getUnSupportCombo() { return unSupportCombo; }
    public void setUnSupportCombo(int v) { unSupportCombo = v; }
    public Object getComboInfo() { return comboInfo; }
    public void setComboInfo(Object v) { comboInfo = v; }
    public String getGraffitiSvgaUrl() { return graffitiSvgaUrl; }
    public void setGraffitiSvgaUrl(String v) { graffitiSvgaUrl = v; }
    public String getH5Expand() { return h5Expand; }
    public void setH5Expand(String v) { h5Expand = v; }
    public boolean isDating() { return dating; }
    public void setDating(boolean v) { dating = v; }
    public int getRoomClass() { return roomClass; }
    public void setRoomClass(int v) { roomClass = v; }
    public long getRoomTypeId() { return roomTypeId; }
    public void setRoomTypeId(long v) { roomTypeId = v; }
    public int getPlayType() { return playType; }
    public void setPlayType(int v) { playType = v; }
    public long getTopASid() { return topASid; }
    public void setTopASid(long v) { topASid = v; }
    public long getSkillcardPkNum() { return skillcardPkNum; }
    public void setSkillcardPkNum(long v) { skillcardPkNum = v; }
    public int getSkillcardPkType() { return skillcardPkType; }
    public void setSkillcardPkType(int v) { skillcardPkType = v; }
    public int getRandomMode() { return randomMode; }
    public void setRandomMode(int v) { randomMode = v; }
    public String getSendPropScene() { return sendPropScene; }
    public void setSendPropScene(String v) { sendPropScene = v; }
    public String getRandomGiftRequestId() { return randomGiftRequestId; }
    public void setRandomGiftRequestId(String v) { randomGiftRequestId = v; }
    public long getReceiverUid() { return receiverUid; }
    public void setReceiverUid(long v) { receiverUid = v; }
    public int getUsedPostion() { return usedPostion; }
    public void setUsedPostion(int v) { usedPostion = v; }
    public int getQuickTeam() { return quickTeam; }
    public void setQuickTeam(int v) { quickTeam = v; }
}
