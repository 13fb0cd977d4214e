/* Stand-in for the RTC media engine's room join config; its builder keeps what is set. */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCRoomType;

public class RCRTCRoomConfig {
    private final RCRTCJoinType joinType;
    private final RCRTCRoomType roomType;
    private final boolean audioEncryption;
    private final boolean videoEncryption;
    private final String nickname;
    private final String srcLanguageCode;

    private RCRTCRoomConfig(Builder b) {
        joinType = b.joinType;
        roomType = b.roomType;
        audioEncryption = b.audioEncryption;
        videoEncryption = b.videoEncryption;
        nickname = b.nickname;
        srcLanguageCode = b.srcLanguageCode;
    }

    public RCRTCJoinType getJoinType() {
        return joinType;
    }

    public RCRTCRoomType getRoomType() {
        return roomType;
    }

    public boolean isAudioEncryption() {
        return audioEncryption;
    }

    public boolean isVideoEncryption() {
        return videoEncryption;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSrcLanguageCode() {
        return srcLanguageCode;
    }

    public static class Builder {
        private RCRTCJoinType joinType = RCRTCJoinType.KICK;
        private RCRTCRoomType roomType = RCRTCRoomType.MEETING;
        private boolean audioEncryption;
        private boolean videoEncryption;
        private String nickname;
        private String srcLanguageCode;

        public static Builder create() {
            return new Builder();
        }

        public Builder setJoinType(RCRTCJoinType joinType) {
            this.joinType = joinType;
            return this;
        }

        public Builder setRoomType(RCRTCRoomType roomType) {
            this.roomType = roomType;
            return this;
        }

        public Builder enableAudioEncryption(boolean enable) {
            this.audioEncryption = enable;
            return this;
        }

        public Builder enableVideoEncryption(boolean enable) {
            this.videoEncryption = enable;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder setSrcLanguageCode(String code) {
            this.srcLanguageCode = code;
            return this;
        }

        public RCRTCRoomConfig build() {
            return new RCRTCRoomConfig(this);
        }
    }
}
