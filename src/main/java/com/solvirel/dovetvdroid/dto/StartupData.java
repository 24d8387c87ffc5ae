/*
 * Four image and ad URLs, kept as text, with getters and setters that store and return the values
 * unchanged.
 */
package com.solvirel.dovetvdroid.dto;

/**
 * The images and ad address the service hands out at start-up.
 */
public class StartupData {

    /**
     * Each field stays null until its setter runs.
     */
    private String logoURL;
    private String topLogoURL;
    private String backgroundURL;
    private String adURL;

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getTopLogoURL() {
        return topLogoURL;
    }

    public void setTopLogoURL(String topLogoURL) {
        this.topLogoURL = topLogoURL;
    }

    public String getBackgroundURL() {
        return backgroundURL;
    }

    public void setBackgroundURL(String backgroundURL) {
        this.backgroundURL = backgroundURL;
    }

    public String getAdURL() {
        return adURL;
    }

    public void setAdURL(String adURL) {
        this.adURL = adURL;
    }
}
