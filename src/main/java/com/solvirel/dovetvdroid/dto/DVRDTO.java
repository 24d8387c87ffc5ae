/*
 * One DVR recording, with its own ad settings inherited from AdSettingsDTO. Every value is the
 * server's text, stored by the setters as given.
 */
package com.solvirel.dovetvdroid.dto;

/**
 * One recording of a channel's DVR list.
 */
public class DVRDTO extends AdSettingsDTO {

    /**
     * Kept as text like every other field; nothing here checks that it is set before use.
     */
    private String dvrId;
    private String dvrName;
    private String dvrDescription;
    private String dvrHDLogoURL;
    private String dvrSDLogoURL;
    private String dvrHLSStreamURL;

    public void setDvrId(String dvrId) {
        this.dvrId = dvrId;
    }

    public String getDvrName() {
        return dvrName;
    }

    public void setDvrName(String dvrName) {
        this.dvrName = dvrName;
    }

    public void setDvrDescription(String dvrDescription) {
        this.dvrDescription = dvrDescription;
    }

    public String getDvrHDLogoURL() {
        return dvrHDLogoURL;
    }

    public void setDvrHDLogoURL(String dvrHDLogoURL) {
        this.dvrHDLogoURL = dvrHDLogoURL;
    }

    public void setDvrSDLogoURL(String dvrSDLogoURL) {
        this.dvrSDLogoURL = dvrSDLogoURL;
    }

    public void setDvrHLSStreamURL(String dvrHLSStreamURL) {
        this.dvrHLSStreamURL = dvrHLSStreamURL;
    }
}
