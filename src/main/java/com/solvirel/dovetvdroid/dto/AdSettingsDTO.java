/*
 * Holds the ad settings of a channel or of a recording, as the text the server sent. Pre-roll and
 * mid-roll each have an on flag, three paths with their URLs, a skippable flag and timing values.
 * ChannelDTO and DVRDTO extend this class, so each parsed channel and each recording carries its
 * own set, filled in through the setters.
 */
package com.solvirel.dovetvdroid.dto;

/**
 * The pre-roll and mid-roll ad settings that the server sends with each channel and each DVR recording.
 */
public class AdSettingsDTO {

    /**
     * Flags, seconds and frequencies all stay Strings. Nothing here parses them or checks a range,
     * so any of them may be null, empty or not a number.
     */
    private String isPreroll;
    private String prerollPath1;
    private String prerollPath2;
    private String prerollPath3;
    /**
     * Each numbered path is paired with the URL field of the same number.
     */
    private String prerollPath1Url;
    private String prerollPath2Url;
    private String prerollPath3Url;
    private String isAdPreRollSkipable;
    private String skipPreRollAfterSecs;
    private String preRollFrequencyPerDay;
    /**
     * The mid-roll fields follow the pre-roll ones and add showMidRollAfterSecs. The pre-roll
     * frequency is per day and the mid-roll one is in minutes, as the field names say.
     */
    private String isMidroll;
    private String midrollPath1;
    private String midrollPath2;
    private String midrollPath3;
    private String midrollPath1Url;
    private String midrollPath2Url;
    private String midrollPath3Url;
    private String isAdMidRollSkipable;
    private String showMidRollAfterSecs;
    private String skipMidRollAfterSecs;
    private String midRollFrequencyMinute;

    /**
     * Each setter stores the given value as it is, null included, with no check.
     */
    public void setIsPreroll(String isPreroll) {
        this.isPreroll = isPreroll;
    }

    public void setPrerollPath1(String prerollPath1) {
        this.prerollPath1 = prerollPath1;
    }

    public void setPrerollPath2(String prerollPath2) {
        this.prerollPath2 = prerollPath2;
    }

    public void setPrerollPath3(String prerollPath3) {
        this.prerollPath3 = prerollPath3;
    }

    public void setPrerollPath1Url(String prerollPath1Url) {
        this.prerollPath1Url = prerollPath1Url;
    }

    public void setPrerollPath2Url(String prerollPath2Url) {
        this.prerollPath2Url = prerollPath2Url;
    }

    public void setPrerollPath3Url(String prerollPath3Url) {
        this.prerollPath3Url = prerollPath3Url;
    }

    public void setIsAdPreRollSkipable(String isAdPreRollSkipable) {
        this.isAdPreRollSkipable = isAdPreRollSkipable;
    }

    public void setSkipPreRollAfterSecs(String skipPreRollAfterSecs) {
        this.skipPreRollAfterSecs = skipPreRollAfterSecs;
    }

    public void setPreRollFrequencyPerDay(String preRollFrequencyPerDay) {
        this.preRollFrequencyPerDay = preRollFrequencyPerDay;
    }

    public void setIsMidroll(String isMidroll) {
        this.isMidroll = isMidroll;
    }

    public void setMidrollPath1(String midrollPath1) {
        this.midrollPath1 = midrollPath1;
    }

    public void setMidrollPath2(String midrollPath2) {
        this.midrollPath2 = midrollPath2;
    }

    public void setMidrollPath3(String midrollPath3) {
        this.midrollPath3 = midrollPath3;
    }

    public void setMidrollPath1Url(String midrollPath1Url) {
        this.midrollPath1Url = midrollPath1Url;
    }

    public void setMidrollPath2Url(String midrollPath2Url) {
        this.midrollPath2Url = midrollPath2Url;
    }

    public void setMidrollPath3Url(String midrollPath3Url) {
        this.midrollPath3Url = midrollPath3Url;
    }

    public void setIsAdMidRollSkipable(String isAdMidRollSkipable) {
        this.isAdMidRollSkipable = isAdMidRollSkipable;
    }

    public void setShowMidRollAfterSecs(String showMidRollAfterSecs) {
        this.showMidRollAfterSecs = showMidRollAfterSecs;
    }

    public void setSkipMidRollAfterSecs(String skipMidRollAfterSecs) {
        this.skipMidRollAfterSecs = skipMidRollAfterSecs;
    }

    public void setMidRollFrequencyMinute(String midRollFrequencyMinute) {
        this.midRollFrequencyMinute = midRollFrequencyMinute;
    }
}
