/*
 * Mutable data holder for one call: ids, conversation and target, media, engine and user types,
 * three timestamps, participant profiles, observers, extra, a statistics session id and push
 * config. The getters and setters store and return references as given, with no copying or checks.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because the parcel carries no field names. Enums cross the parcel as their int values and are
 * mapped back on read, and sessionId is not part of the parcel format. toString tolerates null
 * enums and lists and shows only the size of the observer list.
 */
package io.rong.calllib;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessagePushConfig;

import java.util.List;

public class RongCallSession implements Parcelable {

    /**
     * 通话的 id
     */
    private String callId;

    /**
     * 会话类型
     */
    private Conversation.ConversationType conversationType;

    /**
     * 目标 id
     */
    private String targetId;

    /**
     * 通话类型
     */
    private RongCallCommon.CallMediaType mediaType;

    /**
     * {@link RongCallCommon.CallEngineType}
     */
    private RongCallCommon.CallEngineType engineType;

    /**
     * {@link RongCallCommon.CallUserType}
     */
    private RongCallCommon.CallUserType userType;

    /**
     * 通话的开始时间
     */
    private long startTime;

    /**
     * 讨论组第一个人接听后到通话接通之前，
     * 其他接听的人取到讨论组中活跃的值
     */
    private long activeTime;

    /**
     * 通话的结束时间
     */
    private long endTime;

    /**
     * 自己的 id
     */
    private String selfUserId;

    /**
     * 邀请人的 id
     */
    private String inviterUserId;

    /**
     * 首呼人的 id
     */
    private String callerUserId;

    /**
     * 所有成员的 id 列表
     */
    private List<CallUserProfile> usersProfileList;

    /**
     * 只接受挂电话不发起通话的用户
     */
    private List<String> observerUserList;

    /**
     * 拨打时的 extra
     */
    private String extra;

    /**
     * 用以统计数据使用的session id
     */
    private String sessionId;

    /**
     * Push 配置
     */
    private MessagePushConfig pushConfig;

    /**
     * 获取观察者列表
     */
    public List<String> getObserverUserList() {
        // Returns the stored list itself, so changes the caller makes to it change this session
        // too.
        return observerUserList;
    }

    /**
     * 设置 observerUserList
     */
    public void setObserverUserList(List<String> observerUserList) {
        // Keeps the reference passed in, null included; toString prints a null list as "null".
        this.observerUserList = observerUserList;
    }

    /**
     * 通话时附带的 extra 获取
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 设置 extra
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 获取自己的 id
     */
    public String getSelfUserId() {
        return selfUserId;
    }

    /**
     * 设置自己的 id
     */
    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    /**
     * 讨论组第一个人接听后到通话接通之前，
     * 其他接听的人取到讨论组中活跃的值
     */
    public long getActiveTime() {
        return activeTime;
    }

    /**
     * 设置活跃时间
     */
    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * 获取邀请人 id
     */
    public String getInviterUserId() {
        return inviterUserId;
    }

    /**
     * 设置邀请人 id
     */
    public void setInviterUserId(String inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    /**
     * 获取首呼人 id - 正常和邀请者 id 一致。当一方有两个端或两个不同的用户发起通话时，按照两人通话的逻辑，选择一人接听。被接听的人，即是首呼人。
     */
    public String getCallerUserId() {
        return callerUserId;
    }

    /**
     * 设置首呼人 id
     */
    public void setCallerUserId(String callerUserId) {
        this.callerUserId = callerUserId;
    }

    /**
     * 获取所有成员的 id
     */
    public List<CallUserProfile> getParticipantProfileList() {
        // Reads usersProfileList, the same field that setParticipantUserList writes, even though
        // the two methods have different names.
        return usersProfileList;
    }

    /**
     * 设置所有成员的 id
     */
    public void setParticipantUserList(List<CallUserProfile> participantsProfileList) {
        // Stores the profile list by reference into usersProfileList; later changes by the caller
        // show through getParticipantProfileList.
        this.usersProfileList = participantsProfileList;
    }

    /**
     * 获取通话的引擎
     * {@link RongCallCommon.CallEngineType}
     */
    public RongCallCommon.CallEngineType getEngineType() {
        return engineType;
    }

    /**
     * 设置通话引擎
     */
    public void setEngineType(RongCallCommon.CallEngineType engineType) {
        this.engineType = engineType;
    }

    /**
     * 获取通话用户的类型
     * {@link RongCallCommon.CallUserType}
     */
    public RongCallCommon.CallUserType getUserType() {
        return userType;
    }

    /**
     * 设置用户类型
     */
    public void setUserType(RongCallCommon.CallUserType userType) {
        this.userType = userType;
    }

    /**
     * 获取 callId
     */
    public String getCallId() {
        return callId;
    }

    /**
     * 设置 callId
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    /**
     * 获取会话类型
     */
    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * 设置会话类型
     */
    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * 获取目标 id
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * 设置目标 id
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * 获取本次通话的媒体类型
     * {@link RongCallCommon.CallMediaType}
     */
    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    /**
     * 设置本次通话的媒体类型
     */
    public void setMediaType(RongCallCommon.CallMediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 获取此次通话的开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 此次通话的开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 通话的结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 通话的结束时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置session id
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置 VoIP 通话信令的 push 通知
     */
    public void setPushConfig(MessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    /**
     * 获取 VoIP 通话信令的 push 通知
     */
    public MessagePushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format: the constructor below reads the fields in this same
        // sequence, so adding or moving a field means changing both places in step, or every later
        // read picks up the wrong value.
        ParcelUtils.writeToParcel(dest, callId);
        // Precondition: conversationType, mediaType, engineType and userType must be non-null
        // here, since getValue is called on each directly and a null one throws
        // NullPointerException.
        ParcelUtils.writeToParcel(dest, conversationType.getValue());
        ParcelUtils.writeToParcel(dest, targetId);
        // Enums are written as ints, so the receiver needs the same int-to-enum mapping used in
        // the constructor.
        ParcelUtils.writeToParcel(dest, mediaType.getValue());
        ParcelUtils.writeToParcel(dest, engineType.getValue());
        ParcelUtils.writeToParcel(dest, userType.getValue());
        // The three timestamps go as longs in start, active, end order, matching the reads at the
        // constructor.
        ParcelUtils.writeToParcel(dest, startTime);
        ParcelUtils.writeToParcel(dest, activeTime);
        ParcelUtils.writeToParcel(dest, endTime);
        ParcelUtils.writeToParcel(dest, selfUserId);
        ParcelUtils.writeToParcel(dest, inviterUserId);
        ParcelUtils.writeToParcel(dest, callerUserId);
        // Lists are written without an element type; the reader supplies it (CallUserProfile, then
        // String).
        ParcelUtils.writeListToParcel(dest, usersProfileList);
        ParcelUtils.writeListToParcel(dest, observerUserList);
        ParcelUtils.writeToParcel(dest, extra);
        // pushConfig is the last field written; sessionId is not part of the parcel, so a session
        // rebuilt from a parcel has sessionId null.
        ParcelUtils.writeToParcel(dest, pushConfig);
    }

    /**
     * Reads in exactly the order writeToParcel writes; each read consumes the next value, so one
     * skipped or extra read shifts all that follow.
     */
    public RongCallSession(Parcel in) {

        callId = ParcelUtils.readFromParcel(in);
        // ConversationType.setValue maps the stored int back to the enum that getValue produced on
        // write.
        conversationType = Conversation.ConversationType.setValue(ParcelUtils.readIntFromParcel(in));
        targetId = ParcelUtils.readFromParcel(in);
        // These valueOf overloads take the int written by getValue, not an enum name.
        mediaType = RongCallCommon.CallMediaType.valueOf(ParcelUtils.readIntFromParcel(in));
        engineType = RongCallCommon.CallEngineType.valueOf(ParcelUtils.readIntFromParcel(in));
        userType = RongCallCommon.CallUserType.valueOf(ParcelUtils.readIntFromParcel(in));
        startTime = ParcelUtils.readLongFromParcel(in);
        activeTime = ParcelUtils.readLongFromParcel(in);
        endTime = ParcelUtils.readLongFromParcel(in);
        selfUserId = ParcelUtils.readFromParcel(in);
        inviterUserId = ParcelUtils.readFromParcel(in);
        callerUserId = ParcelUtils.readFromParcel(in);
        // The element class is passed so the list reads back as CallUserProfile objects; observers
        // read back as Strings.
        usersProfileList = ParcelUtils.readListFromParcel(in, CallUserProfile.class);
        observerUserList = ParcelUtils.readListFromParcel(in, String.class);
        extra = ParcelUtils.readFromParcel(in);
        // Read with MessagePushConfig.class, matching the object written last by writeToParcel.
        pushConfig = ParcelUtils.readFromParcel(in, MessagePushConfig.class);
    }

    /**
     * Leaves every reference null and every time 0; the four enum fields must be set before
     * writeToParcel is called.
     */
    public RongCallSession() {
    }

    /**
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<RongCallSession> CREATOR = new Parcelable.Creator<RongCallSession>() {
        @Override
        public RongCallSession createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the field order there is what the parcel
            // must match.
            return new RongCallSession(source);
        }

        @Override
        public RongCallSession[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // expects.
            return new RongCallSession[size];
        }
    };

    @Override
    public String toString() {
        // Builds the participant text separately: each profile is followed by ", ", so two
        // profiles A and B give " [ A, B,  ] ", and a null or empty list gives " [  ] ".
        StringBuilder participantProfileListStr = new StringBuilder();
        participantProfileListStr.append(" [ ");
        if (usersProfileList != null && !usersProfileList.isEmpty()) {
            for (CallUserProfile callUserProfile : usersProfileList) {
                participantProfileListStr.append(callUserProfile.toString()).append(", ");
            }
        }
        participantProfileListStr.append(" ] ");
        // Every enum and the observer list is null-checked, so toString works even on a session
        // from the no-arg constructor; observers appear only as a count and pushConfig through its
        // own toString.
        return "RongCallSession{" +
                "callId='" + callId + '\'' +
                ", conversationType=" + (conversationType == null ? "null" : conversationType.name()) +
                ", targetId='" + targetId + '\'' +
                ", mediaType=" + (mediaType == null ? "null" : mediaType.name())+
                ", engineType=" + (engineType == null ? "null" : engineType.name()) +
                ", userType=" + (userType == null ? "null" : userType.name()) +
                ", startTime=" + startTime +
                ", activeTime=" + activeTime +
                ", endTime=" + endTime +
                ", selfUserId='" + selfUserId + '\'' +
                ", inviterUserId='" + inviterUserId + '\'' +
                ", callerUserId='" + callerUserId + '\'' +
                ", usersProfileList=" + participantProfileListStr.toString() +
                ", observerUserList=" + (observerUserList == null ? "null" : observerUserList.size()) +
                ", extra='" + extra + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", pushConfig=" + (pushConfig == null ? "null":pushConfig.toString() )+
                '}';
    }
}
