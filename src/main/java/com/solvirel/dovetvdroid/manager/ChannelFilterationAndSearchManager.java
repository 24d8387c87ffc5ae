/*
 * Keeps a process-wide, two-level index of channels, by country and then by category, plus
 * separate logo URL lookups for countries and categories. All state is static and every method is
 * synchronized on the class, so a parser thread can fill the index while another thread reads it.
 * reInitializeChannelFilterationAndSearchManager must run before a new list is filed, or the new
 * channels are added to the old ones.
 */
package com.solvirel.dovetvdroid.manager;

import com.solvirel.dovetvdroid.dto.ChannelDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the user's channels grouped by country, then by category, and the logo URL of each
 * country and category. Filled by the subscribed channels parser.
 */
public class ChannelFilterationAndSearchManager {

    /**
     * LinkedHashMap at both levels keeps countries and categories in the order they were first
     * seen. For example, filing A (UK, News), B (UK, Sport) and C (UK, News) gives UK with News
     * [A, C] and then Sport [B].
     */
    private static final Map<String, Map<String, ArrayList<ChannelDTO>>> channelsByCountry = new LinkedHashMap<String, Map<String, ArrayList<ChannelDTO>>>();

    /**
     * HashMaps keep no order. A repeated country or category keeps the last URL given for it.
     */
    private static final Map<String, String> countryLogoURLs = new HashMap<String, String>();

    private static final Map<String, String> categoryLogoURLs = new HashMap<String, String>();

    /**
     * Empties the store, before a new channel list is read.
     */
    public static synchronized void reInitializeChannelFilterationAndSearchManager() {
        channelsByCountry.clear();
        countryLogoURLs.clear();
        categoryLogoURLs.clear();
    }

    /**
     * Files the channel under its country and, within it, under its category.
     */
    public static synchronized void addChannelForCountryBasedOnCategory(String country, ChannelDTO channel) {
        Map<String, ArrayList<ChannelDTO>> channelsByCategory = channelsByCountry.get(country);
        if (channelsByCategory == null) {
            channelsByCategory = new LinkedHashMap<String, ArrayList<ChannelDTO>>();
            channelsByCountry.put(country, channelsByCategory);
        }
        // The category comes from the channel and the country from the argument. A null key is
        // accepted at either level.
        ArrayList<ChannelDTO> channels = channelsByCategory.get(channel.getChannelCategory());
        if (channels == null) {
            channels = new ArrayList<ChannelDTO>();
            channelsByCategory.put(channel.getChannelCategory(), channels);
        }
        // Duplicates are not checked, so filing the same channel twice lists it twice.
        channels.add(channel);
    }

    public static synchronized void addCountryLogoURLForCountry(String country, String logoURL) {
        countryLogoURLs.put(country, logoURL);
    }

    public static synchronized void addCategoryLogoURLForCategory(String category, String logoURL) {
        categoryLogoURLs.put(category, logoURL);
    }

    /**
     * @return the channels of the country and category, or null when there are none
     */
    public static synchronized ArrayList<ChannelDTO> getChannelsForCountryAndCategory(String country, String category) {
        Map<String, ArrayList<ChannelDTO>> channelsByCategory = channelsByCountry.get(country);
        // Returns the stored list itself, not a copy.
        return channelsByCategory == null ? null : channelsByCategory.get(category);
    }

    public static synchronized String getCountryLogoURL(String country) {
        return countryLogoURLs.get(country);
    }
}
