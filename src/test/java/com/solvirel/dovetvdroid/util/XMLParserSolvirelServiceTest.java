/*
 * Checks the static parsers of XMLParserSolvirelService against plist-style answers built in
 * memory: the dict and pair helpers lay out key and string pairs, and encrypted() wraps a payload
 * in AES/CBC and MIME base64 in the form the encrypted calls arrive in. The parsers leave state in
 * static holders, and the tests read it back: GlobalSettings keeps the iv, seckey and last error,
 * and ChannelFilterationAndSearchManager keeps channels filed by country and category. That state
 * outlives a single test, and JUnit fixes no order, so each decrypting test sets the iv and seckey
 * itself rather than relying on the login test.
 */
package com.solvirel.dovetvdroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvirel.dovetvdroid.dto.ChannelDTO;
import com.solvirel.dovetvdroid.dto.DVRDTO;
import com.solvirel.dovetvdroid.dto.StartupData;
import com.solvirel.dovetvdroid.dto.UserSession;
import com.solvirel.dovetvdroid.manager.ChannelFilterationAndSearchManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLParserSolvirelServiceTest {

    /**
     * Both IV and KEY are 16 ASCII characters, so in UTF-8 they give the 16-byte IV that CBC needs
     * and a 16-byte key, which selects AES-128.
     */
    private static final String IV = "0123456789abcdef";

    private static final String KEY = "fedcba9876543210";

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String dict(String pairs) {
        return "<plist><dict>" + pairs + "</dict></plist>";
    }

    /**
     * The newline after each element leaves a whitespace text node between siblings, so the
     * parsers are exercised with text between each key and its string.
     */
    private static String pair(String key, String value) {
        return "<key>" + key + "</key>\n<string>" + value + "</string>\n";
    }

    /** Encrypted as the server does: AES/CBC with the session's iv and key, base64 in lines. */
    private static String encrypted(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // The MIME encoder breaks its output into lines of 76 characters joined by CRLF, so any
        // payload over 57 bytes, as both payloads here are, reaches the parser as several lines
        // inside the array element.
        return "<plist><array>" + Base64.getMimeEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                + "</array></plist>";
    }

    @Test
    public void sessionAnswerGivesSessionGreetingAndKeysOrTheError() {
        // A good login answer yields the session id and the first name prefixed with "Hi ". As a
        // side effect it also stores the iv and seckey in GlobalSettings for later decryption.
        UserSession session = XMLParserSolvirelService.parseUserSessionServerResponse(xml(dict(pair("loginSessionID", "S1")
                + pair("userFirstName", "Ann") + pair("iv", IV) + pair("seckey", KEY))));
        assertEquals("S1", session.getSessionID());
        assertEquals("Hi Ann", session.getFirstName());
        assertEquals(IV, GlobalSettings.getIV());
        assertEquals(KEY, GlobalSettings.getSeckey());

        // When the answer holds an Error key, the message travels in the session id field behind
        // "Error: ", and the first name is empty.
        session = XMLParserSolvirelService.parseUserSessionServerResponse(xml(dict(pair("Error", "Bad password"))));
        assertEquals("Error: Bad password", session.getSessionID());
        assertEquals("", session.getFirstName());
    }

    @Test
    public void statusAnswersGiveTheirValueOrTheError() {
        assertEquals("true", XMLParserSolvirelService.parseUserKeepAliveServerResponse(xml(dict(pair("UserIsAlive", "true")))));
        assertEquals("Error: gone", XMLParserSolvirelService.parseUserKeepAliveServerResponse(xml(dict(pair("Error", "gone")))));
        assertEquals("ann", XMLParserSolvirelService.parseUserLogoutServerResponse(xml(dict(pair("loggedOutUser", "ann")))));
        assertEquals("added", XMLParserSolvirelService.parseUserAddRemoveFavoritesServerResponse(
                xml(dict(pair("favoritesStatus", "added")))));
        // Empty input, which is not XML at all, yields "Error:" with no message rather than an
        // exception.
        assertEquals("Error:", XMLParserSolvirelService.parseUserLogoutServerResponse(xml("")));
    }

    @Test
    public void subscribedChannelsAreDecryptedAndFiledOrTheErrorIsKept() throws Exception {
        GlobalSettings.setIV(IV);
        GlobalSettings.setSeckey(KEY);
        String channel = "{\"id\":\"%s\",\"name\":\"%s\",\"isFavorite\":\"%s\",\"category\":\"News\",\"country\":\"UK\","
                + "\"categoryIcon\":\"news.png\",\"countryIcon\":\"uk.png\",\"logoUrlHD\":\"hd.png\",\"logoUrlSD\":\"sd.png\"%s}";
        // Only the first channel carries HlsStreamURL, so the second checks that a missing
        // optional key still yields a channel.
        String json = "[" + String.format(channel, "1", "Morning News", "true", ",\"HlsStreamURL\":\"live.m3u8\"") + ","
                + String.format(channel, "2", "Evening News", "false", "") + "]";

        ArrayList<ChannelDTO> channels = XMLParserSolvirelService.parseUserSubscribedChanelsServerResponse(xml(encrypted(json)));
        assertEquals(2, channels.size());
        assertEquals("Morning News", channels.get(0).getChannelName());
        assertEquals("true", channels.get(0).getChannelIsFavorite());
        // Parsing also files the list under its country and category. That is why the lookup gives
        // an equal list and the country icon comes from the channel fields.
        assertEquals(channels, ChannelFilterationAndSearchManager.getChannelsForCountryAndCategory("UK", "News"));
        assertEquals("uk.png", ChannelFilterationAndSearchManager.getCountryLogoURL("UK"));

        // An Error answer is a plain dict, not encrypted. The parser returns null and keeps the
        // message in GlobalSettings, and the test expects the earlier filing to be gone.
        assertNull(XMLParserSolvirelService.parseUserSubscribedChanelsServerResponse(xml(dict(pair("Error", "No channels")))));
        assertEquals("No channels", GlobalSettings.getErrMessage());
        assertNull(ChannelFilterationAndSearchManager.getChannelsForCountryAndCategory("UK", "News"));
    }

    @Test
    public void dvrListIsDecryptedWithWhitespaceInUrlsEncoded() throws Exception {
        GlobalSettings.setIV(IV);
        GlobalSettings.setSeckey(KEY);
        // The decrypted DVR payload is itself XML, an array of dicts, unlike the JSON channel
        // list. The second dict holds only a name, so an entry without id or logo is still
        // counted.
        String dvrs = "<array><dict>" + pair("id", "7") + pair("name", "Match") + pair("logoUrlHD", "my logo.png")
                + "</dict>\n<dict>" + pair("name", "Replay") + "</dict></array>";

        ArrayList<DVRDTO> list = XMLParserSolvirelService.parseChannelsDvrListServerResponse(xml(encrypted(dvrs)));
        assertEquals(2, list.size());
        assertEquals("Match", list.get(0).getDvrName());
        // The space in the logo file name comes back as %20.
        assertEquals("my%20logo.png", list.get(0).getDvrHDLogoURL());
        assertEquals("Replay", list.get(1).getDvrName());
    }

    @Test
    public void startupDataTakesEachValueAttribute() {
        // Each value sits in a value attribute of an element named for it, not in the element's
        // text.
        StartupData data = XMLParserSolvirelService.parseStartupDataServerResponse(xml("<startup><logoURL value=\"logo.png\"/>"
                + "<toplogoURL value=\"top.png\"/><backgroundURL value=\"back.png\"/><AdURL value=\"ad.html\"/></startup>"));
        assertEquals("logo.png", data.getLogoURL());
        assertEquals("top.png", data.getTopLogoURL());
        assertEquals("back.png", data.getBackgroundURL());
        assertEquals("ad.html", data.getAdURL());

        // Elements with a closing tag and a whitespace text child still give their attribute.
        // toplogoURL and backgroundURL are absent here, and their getters are not checked.
        data = XMLParserSolvirelService.parseStartupDataServerResponse(xml("<startup><logoURL value=\"logo.png\"></logoURL>"
                + "<AdURL value=\"ad.html\">\n</AdURL></startup>"));
        assertEquals("logo.png", data.getLogoURL());
        assertEquals("ad.html", data.getAdURL());
    }
}
