/*
 * One channel of the user's subscription list, with its ad settings inherited from AdSettingsDTO.
 * The listing screen reads the name and the favourite flag, and flips the flag in place on a long
 * click. ChannelFilterationAndSearchManager reads the category to file the channel.
 */
package com.solvirel.dovetvdroid.dto;

/**
 * One subscribed channel, as the server lists it.
 */
public class ChannelDTO extends AdSettingsDTO {

    /**
     * Sent to the server as channelID by the add and remove favourite calls.
     */
    private String channelId;
    private String channelName;
    /**
     * Kept as text. The listing reads it with Boolean.parseBoolean and writes it with
     * String.valueOf, so after a long click it is exactly "true" or "false"; before that it holds
     * whatever text the server sent.
     */
    private String channelIsFavorite;
    /**
     * Used as the inner key in ChannelFilterationAndSearchManager, so channels of one country
     * whose category text is equal share one list.
     */
    private String channelCategory;
    private String channelCountry;
    private String channelCategoryLogoURL;
    private String channelCountryLogoURL;
    private String channelHDLogoURL;
    private String channelSDLogoURL;
    private String channelHLSStreamURL;
    private String channelDVRListURL;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIsFavorite() {
        return channelIsFavorite;
    }

    public void setChannelIsFavorite(String channelIsFavorite) {
        this.channelIsFavorite = channelIsFavorite;
    }

    public String getChannelCategory() {
        return channelCategory;
    }

    public void setChannelCategory(String channelCategory) {
        this.channelCategory = channelCategory;
    }

    public String getChannelCountry() {
        return channelCountry;
    }

    public void setChannelCountry(String channelCountry) {
        this.channelCountry = channelCountry;
    }

    public String getChannelCategoryLogoURL() {
        return channelCategoryLogoURL;
    }

    public void setChannelCategoryLogoURL(String channelCategoryLogoURL) {
        this.channelCategoryLogoURL = channelCategoryLogoURL;
    }

    public String getChannelCountryLogoURL() {
        return channelCountryLogoURL;
    }

    public void setChannelCountryLogoURL(String channelCountryLogoURL) {
        this.channelCountryLogoURL = channelCountryLogoURL;
    }

    public void setChannelHDLogoURL(String channelHDLogoURL) {
        this.channelHDLogoURL = channelHDLogoURL;
    }

    public void setChannelSDLogoURL(String channelSDLogoURL) {
        this.channelSDLogoURL = channelSDLogoURL;
    }

    public void setChannelHLSStreamURL(String channelHLSStreamURL) {
        this.channelHLSStreamURL = channelHLSStreamURL;
    }

    public void setChannelDVRListURL(String channelDVRListURL) {
        this.channelDVRListURL = channelDVRListURL;
    }
}
