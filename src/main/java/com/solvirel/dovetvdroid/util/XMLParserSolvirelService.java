/*
 * Parses server responses for login, logout, keep-alive, favorites, subscribed channels, DVR lists
 * and startup branding into strings and data objects. Most methods build a DOM tree, take the
 * first dict element, walk its children as alternating key and value nodes, and read each value
 * two child nodes after a matching key. An Error key becomes either an "Error: " string in the
 * return value or a message stored with GlobalSettings.setErrMessage. The login parse stores the
 * iv and seckey in GlobalSettings, and the channel and DVR parses build an MCrypt from those
 * stored values to decrypt the text of the first array element, so a login parse must run before
 * them. The channel parse also resets and refills ChannelFilterationAndSearchManager, and the
 * startup parse reads tag attributes with a pull parser instead of a DOM tree.
 */
package com.solvirel.dovetvdroid.util;

import com.solvirel.dovetvdroid.dto.ChannelDTO;
import com.solvirel.dovetvdroid.dto.DVRDTO;
import com.solvirel.dovetvdroid.dto.StartupData;
import com.solvirel.dovetvdroid.dto.UserSession;
import com.solvirel.dovetvdroid.manager.ChannelFilterationAndSearchManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static. Apart from the one shared factory, the class keeps no state of its own,
 * but its methods write into GlobalSettings and ChannelFilterationAndSearchManager.
 */
public class XMLParserSolvirelService {
	
	//------ Strings ----------------
			private static final String DICT="dict";
			/**
			 * getElementsByTagName lists matches in document order, so item(0) of this lookup is
			 * the first array element anywhere in the document, not only a direct child of the
			 * root.
			 */
			private static final String CHANNELS_ARRAY="array";
			/**
			 * The DVR parse searches for this same tag twice: first in the server envelope to find
			 * the encrypted text, then in the decrypted document to find the list of DVR dicts.
			 */
			private static final String DVRS_ARRAY="array";
			
			/**
			 * The dict parsers compare these key names with equals, so the server's key text must
			 * match exactly, case included. The DVR parser instead compares literal names with
			 * equalsIgnoreCase.
			 */
			private static final String keyIsUserAlive="UserIsAlive";
			private static final String keyFavoritesStatus="favoritesStatus";
			
			private static final String keyLoginUserFirstName="userFirstName";
			/**
			 * The values under this key and the seckey key are saved in GlobalSettings by the
			 * login parse and are later passed to every MCrypt built in this class.
			 */
			private static final String keyLoginUserIV="iv";
			private static final String keyLoginUserKey="seckey";
			
			private static final String keySessionLoginID="loginSessionID";
			
			/**
			 * Every DOM parser checks for this key. The login and status parsers fold its value
			 * into the returned string, and the channel and DVR parsers hand it to
			 * GlobalSettings.setErrMessage.
			 */
			private static final String keyResponseError="Error";
			
			private static final String keyLogoutUser="loggedOutUser";
			
			/**
			 * Configured once when the class loads and shared by all DOM parsers. Each parse still
			 * asks it for a fresh DocumentBuilder.
			 */
			private static final DocumentBuilderFactory dbf=newDocumentBuilderFactory();
			
			/**
			 * Turns off external general entities, external parameter entities and external DTD
			 * loading, so a parsed response does not pull in content from other locations.
			 */
			private static DocumentBuilderFactory newDocumentBuilderFactory()
			{
				DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
				disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
				disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
				disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
				// With expansion off, entity references stay in the tree as reference nodes rather
				// than being replaced by their text.
				factory.setExpandEntityReferences(false);
				return factory;
			}
			
			/**
			 * Swallows the configuration error so that a parser which does not know one feature
			 * name does not stop class loading. The remaining features are still applied.
			 */
			private static void disableFeature(DocumentBuilderFactory factory, String feature)
			{
				try
				{
					factory.setFeature(feature, false);
				}
				catch(ParserConfigurationException e)
				{
					e.printStackTrace();
				}
			}
		
		//=========User Session XML Parser=========

				public static UserSession parseUserSessionServerResponse(InputStream xml)
				{
					// Always returns a non-null UserSession. Its fields are filled only when a
					// dict is found and the key loop finishes; otherwise the object is returned as
					// constructed.
					UserSession userSession=new UserSession();
					Element   data;
				       NodeList  keyList;
				       String    elementTextContent;
				       int length;
				       try
				       {
				    	   	DocumentBuilder db=dbf.newDocumentBuilder();
				    	   	Document doc=db.parse(xml);
				    	   	NodeList nodeList=doc.getElementsByTagName(DICT);
				    	   	
				    	   	if(nodeList!=null && nodeList.getLength()>0)
				    	   	{
				    	   		data=(Element) nodeList.item(0);
				    	   		keyList=data.getChildNodes();
				    	   		length=keyList.getLength();
				    	   		// Each field starts empty, so a key the response lacks still
				    	   		// results in an empty value being written to the session and to
				    	   		// GlobalSettings.
				    	   		String sessionLoginID="";
				    	   		String userFirstName="";
				    	   		String iv="";
				    	   		String key="";
				    	   		// Stepping by two and reading item(i+2) fits children laid out as
				    	   		// key, separator text, value, separator text. For example, with
				    	   		// children key(loginSessionID), text, string(abc), text, i=0
				    	   		// matches the key and item(2) yields abc. At i=2 the value node's
				    	   		// own text is compared against the key names.
				    	   		for(int i=0;i<length;i+=2)
				    	   		{
				    	   			elementTextContent=keyList.item(i).getTextContent();
				    	   			if(elementTextContent!=null){
				    	   				
					    	   			// When a key repeats, the later match overwrites the
					    	   			// earlier one.
					    	   			if(elementTextContent.equals(XMLParserSolvirelService.keySessionLoginID))
					    	   				sessionLoginID=keyList.item(i+2).getTextContent();
					    	   			else if(elementTextContent.equals(XMLParserSolvirelService.keyLoginUserFirstName))
					    				{
					    					// The stored first name is given a greeting prefix, so
					    					// a value of Ann becomes "Hi Ann".
					    					userFirstName="Hi "+keyList.item(i+2).getTextContent();
					    				}
					    	   			else if(elementTextContent.equals(XMLParserSolvirelService.keyLoginUserIV))
					    	   			{
					    	   				iv=keyList.item(i+2).getTextContent();
					    	   			}
					    	   			else if(elementTextContent.equals(XMLParserSolvirelService.keyLoginUserKey))
				    	   				{
				    	   					key=keyList.item(i+2).getTextContent();
				    	   				}
					    				else
					    				{
					    					// An error is reported through the session ID itself,
					    					// so a response with Error = bad login yields the ID
					    					// "Error: bad login". The prefix is what tells it
					    					// apart from a real ID.
					    					if(elementTextContent.equals(XMLParserSolvirelService.keyResponseError))
						    					sessionLoginID="Error: "+keyList.item(i+2).getTextContent();
					    				}
				    	   			}
				    	   		}
				    	   		
				    	   		   // These writes run only after the loop finishes. If the loop
				    	   		   // throws, both the session and the stored IV and seckey keep
				    	   		   // their earlier values.
				    	   		   userSession.setSessionID(sessionLoginID);
				    	   		   userSession.setFirstName(userFirstName);
				    	   		   // The channel and DVR parsers read these values back when they
				    	   		   // build MCrypt, so this parse has to run before either of them.
				    	   		   GlobalSettings.setIV(iv);
				    	   		   GlobalSettings.setSeckey(key);
				    	   	}
				       }
				       catch(ParserConfigurationException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(SAXException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(IOException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(Exception e)
				       {
				    	   // The broad catch also absorbs runtime failures, such as the
				    	   // NullPointerException raised when a matching key is the last child and
				    	   // item(i+2) is null.
				    	   e.printStackTrace();
				       }
					return userSession;
				}

				public static String parseUserLogoutServerResponse(InputStream xml)
				{
					// Stays "Error:" when no dict, no loggedOutUser key and no Error key is found,
					// or when parsing fails.
					String response="Error:";
					Element   data;
				       NodeList  keyList;
				       String    elementTextContent;
				       int length;
				       try
				       {
				    	   	DocumentBuilder db=dbf.newDocumentBuilder();
				    	   	
				    	   	System.out.println("Xml: "+xml);
				    	   	
				    	   	Document doc=db.parse(xml);
				    	   	NodeList nodeList=doc.getElementsByTagName(DICT);
				    	   	
				    	   	if(nodeList!=null && nodeList.getLength()>0)
				    	   	{
				    	   		data=(Element) nodeList.item(0);
				    	   		keyList=data.getChildNodes();
				    	   		length=keyList.getLength();
				    	   		for(int i=0;i<length;i+=2)
				    	   		{
				    	   			elementTextContent=keyList.item(i).getTextContent();
				    	   			if(elementTextContent!=null)
				    	   			{
					    	   			// The raw value under loggedOutUser is returned unchanged.
					    	   			// An Error key found later in the dict replaces it with an
					    	   			// "Error: " string.
					    	   			if(elementTextContent.equals(XMLParserSolvirelService.keyLogoutUser))
					    	   				response=keyList.item(i+2).getTextContent();
					    	   			else if(elementTextContent.equals(XMLParserSolvirelService.keyResponseError))
					    	   			{
					    	   				response="Error: "+keyList.item(i+2).getTextContent();
					    	   			}
				    	   			}
				    	   		}
				    	   		
				    	   	}
				       }
				       catch(ParserConfigurationException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(SAXException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(IOException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(Exception e)
				       {
				    	   e.printStackTrace();
				       }
					// Never null: the result is the default, the value text, or an error string.
					return response;
				}
				
				//=========   User Keep Alive Status XML Parser  =========
				
				public static String  parseUserKeepAliveServerResponse(InputStream xml)
				{
					// Uses the same dict walk as the logout parse, but returns the text under
					// UserIsAlive, or "Error:" when that key is absent or parsing fails.
					String response="Error:";
					Element   data;
				       NodeList  keyList;
				       String    keyTextContent;
				       int length;
				       try
				       {
				    	   	DocumentBuilder db=dbf.newDocumentBuilder();
				    	   	Document doc=db.parse(xml);
				    	   	NodeList nodeList=doc.getElementsByTagName(DICT);
				    	   	
				    	   	if(nodeList!=null && nodeList.getLength()>0)
				    	   	{
				    	   		data=(Element) nodeList.item(0);
				    	   		keyList=data.getChildNodes();
				    	   		length=keyList.getLength();
				    	   		for(int i=0;i<length;i+=2)
				    	   		{
				    	   			keyTextContent=keyList.item(i).getTextContent();
				    	   			if(keyTextContent!=null){
				    	   			if(keyTextContent.equals(XMLParserSolvirelService.keyIsUserAlive)){
				    	   				// The value text is passed back unchanged, so any meaning
				    	   				// of the alive status is left to the caller.
				    	   				response=keyList.item(i+2).getTextContent();
				    	   			}
				    	   			else if(keyTextContent.equals(XMLParserSolvirelService.keyResponseError))
				    	   				response="Error: "+keyList.item(i+2).getTextContent();
				    	   			}
				    	   		}
				    	   		
				    	   		
				    	   	}
				       }
				       catch(ParserConfigurationException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(SAXException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(IOException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(Exception e)
				       {
				    	   e.printStackTrace();
				       }
					return response;
				}
				
				
				//=========   Add Remove Favorites XML Parser  =========
				public static String parseUserAddRemoveFavoritesServerResponse(InputStream xml)
				{
					// Uses the same dict walk, keyed on favoritesStatus. It defaults to "Error:"
					// on a missing key or a failed parse.
					String response="Error:";
					Element   data;
				       NodeList  keyList;
				       String    keyTextContent;
				       int length;
				       try
				       {
				    	   	DocumentBuilder db=dbf.newDocumentBuilder();
				    	   	Document doc=db.parse(xml);
				    	   	NodeList nodeList=doc.getElementsByTagName(DICT);
				    	   	
				    	   	if(nodeList!=null && nodeList.getLength()>0)
				    	   	{
				    	   		data=(Element) nodeList.item(0);
				    	   		keyList=data.getChildNodes();
				    	   		length=keyList.getLength();
				    	   		for(int i=0;i<length;i+=2)
				    	   		{
				    	   			keyTextContent=keyList.item(i).getTextContent();
				    	   			if(keyTextContent!=null){
				    	   			if(keyTextContent.equals(XMLParserSolvirelService.keyFavoritesStatus)){
				    	   				// A later Error key in the same dict overrides this value,
				    	   				// because the loop keeps running to the end.
				    	   				response=keyList.item(i+2).getTextContent();
				    	   			}
				    	   			else if(keyTextContent.equals(XMLParserSolvirelService.keyResponseError))
				    	   				response="Error: "+keyList.item(i+2).getTextContent();
				    	   			}
				    	   		}
				    	   		
				    	   		
				    	   	}
				       }
				       catch(ParserConfigurationException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(SAXException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(IOException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(Exception e)
				       {
				    	   e.printStackTrace();
				       }
					return response;
				}
		
				
	//=========Subscribed Channels XMl Parser========= 		
				
				
				public static ArrayList<ChannelDTO> parseUserSubscribedChanelsServerResponse(InputStream xml)
				{
					// Stays null when the response has no array element, or when parsing or
					// decryption fails before the list is created. An empty list means an array
					// that decrypted to an empty JSON array.
					ArrayList<ChannelDTO>  userSubscribedChannels=null;
					Element  data;
				       NodeList  nodeList,keyList;
				       String    elementTextContent;
				       int length;
				       ChannelDTO userChannel;
				       try
				       {
				    	    	DocumentBuilder db=dbf.newDocumentBuilder();
						    	Document doc1=db.parse(xml);
						    	NodeList nodeList1=doc1.getElementsByTagName(XMLParserSolvirelService.CHANNELS_ARRAY);
						    	
						    	// The reset happens before the array check, so the manager is
						    	// emptied even when the response turns out to be an error dict or
						    	// cannot be used.
						    	ChannelFilterationAndSearchManager.reInitializeChannelFilterationAndSearchManager();
						    	if(nodeList1!=null && nodeList1.getLength()>0)
						    	{
						    		// The whole text of the first array element is taken as one
						    		// encrypted payload.
						    		String base64=nodeList1.item(0).getTextContent();
						    		
						    		// Built from the IV and seckey saved by the login parse.
						    		MCrypt crypt=new MCrypt(GlobalSettings.getIV(),GlobalSettings.getSeckey());
						    		// new String(byte[]) decodes with the platform default
						    		// charset.
						    		String jsonStr=new String(crypt.decrypt(base64));
						    		userSubscribedChannels=new ArrayList<ChannelDTO>();
						    		
						    		// The decrypted text must be a JSON array of channel objects;
						    		// otherwise org.json throws and the broad catch returns null.
						    		JSONArray jsonArr=new JSONArray(jsonStr);
						    		
						    		for(int i=0;i<jsonArr.length();i++)
						    		{
						    			JSONObject userChannelObj=jsonArr.getJSONObject(i);
						    			userChannel=new ChannelDTO();
						    			// These nine fields use getString without a has() check,
						    			// so org.json throws when one is missing. The channels
						    			// built before that point stay in the returned list.
						    			userChannel.setChannelId(userChannelObj.getString("id"));
						    			userChannel.setChannelName(userChannelObj.getString("name"));
						    			userChannel.setChannelIsFavorite(userChannelObj.getString("isFavorite"));
						    			userChannel.setChannelCategory(userChannelObj.getString("category"));
						    			userChannel.setChannelCountry(userChannelObj.getString("country"));
						    			userChannel.setChannelCategoryLogoURL(userChannelObj.getString("categoryIcon"));
						    			userChannel.setChannelCountryLogoURL(userChannelObj.getString("countryIcon"));
						    			userChannel.setChannelHDLogoURL(userChannelObj.getString("logoUrlHD"));
						    			userChannel.setChannelSDLogoURL(userChannelObj.getString("logoUrlSD"));
				
						    			// From here on, fields are optional: each is read only
						    			// when present and is otherwise set to an empty string, so
						    			// these setters never get null because a key is missing.
						    			if (userChannelObj.has("HlsStreamURL")) {
						    			userChannel.setChannelHLSStreamURL(userChannelObj.getString("HlsStreamURL"));
						    			} else {
						    				userChannel.setChannelHLSStreamURL("");
										}
						    			if (userChannelObj.has("XMLURL")) {
						    				userChannel.setChannelDVRListURL(userChannelObj.getString("XMLURL"));
						    			} else {
						    				userChannel.setChannelDVRListURL("");
										}
						    			
						    			if (userChannelObj.has("isPreroll")) {
						    				userChannel.setIsPreroll(userChannelObj.getString("isPreroll"));
						    			} else {
						    				userChannel.setIsPreroll("");
										}
						    			if (userChannelObj.has("PrerollPath1")) {
						    				userChannel.setPrerollPath1(userChannelObj.getString("PrerollPath1"));
						    			} else {
						    				userChannel.setPrerollPath1("");
										}
						    			if (userChannelObj.has("PrerollPath2")) {
						    				userChannel.setPrerollPath2(userChannelObj.getString("PrerollPath2"));
						    			} else {
						    				userChannel.setPrerollPath2("");
										}
						    			if (userChannelObj.has("PrerollPath3")) {
						    				userChannel.setPrerollPath3(userChannelObj.getString("PrerollPath3"));
						    			} else {
						    				userChannel.setPrerollPath3("");
										}
						    			if (userChannelObj.has("PrerollPath1Url")) {
						    				userChannel.setPrerollPath1Url(userChannelObj.getString("PrerollPath1Url"));
						    			} else {
						    				userChannel.setPrerollPath1Url("");
										}
						    			if (userChannelObj.has("PrerollPath2Url")) {
						    				userChannel.setPrerollPath2Url(userChannelObj.getString("PrerollPath2Url"));
						    			} else {
						    				userChannel.setPrerollPath2Url("");
										}
						    			if (userChannelObj.has("PrerollPath3Url")) {
						    				userChannel.setPrerollPath3Url(userChannelObj.getString("PrerollPath3Url"));
						    			} else {
						    				userChannel.setPrerollPath3Url("");
										}
						    			if (userChannelObj.has("isAdPreRollSkipable")) {
						    				userChannel.setIsAdPreRollSkipable(userChannelObj.getString("isAdPreRollSkipable"));
						    			} else {
						    				userChannel.setIsAdPreRollSkipable("");
										}
						    			if (userChannelObj.has("SkipPreRollAfterSecs")) {
						    				userChannel.setSkipPreRollAfterSecs(userChannelObj.getString("SkipPreRollAfterSecs"));
						    			} else {
						    				userChannel.setSkipPreRollAfterSecs("");
										}
						    			if (userChannelObj.has("PreRollFrequencyPerDay")) {
						    				userChannel.setPreRollFrequencyPerDay(userChannelObj.getString("PreRollFrequencyPerDay"));
						    			} else {
						    				userChannel.setPreRollFrequencyPerDay("");
										}
						    			if (userChannelObj.has("isMidroll")) {
						    				userChannel.setIsMidroll(userChannelObj.getString("isMidroll"));
						    			} else {
						    				userChannel.setIsMidroll("");
										}
						    			if (userChannelObj.has("MidrollPath1")) {
						    				userChannel.setMidrollPath1(userChannelObj.getString("MidrollPath1"));
						    			} else {
						    				userChannel.setMidrollPath1("");
										}
						    			if (userChannelObj.has("MidrollPath2")) {
						    				userChannel.setMidrollPath2(userChannelObj.getString("MidrollPath2"));
						    			} else {
						    				userChannel.setMidrollPath2("");
										}
						    			if (userChannelObj.has("MidrollPath3")) {
						    				userChannel.setMidrollPath3(userChannelObj.getString("MidrollPath3"));
						    			} else {
						    				userChannel.setMidrollPath3("");
										}
						    			if (userChannelObj.has("MidrollPath1Url")) {
						    				userChannel.setMidrollPath1Url(userChannelObj.getString("MidrollPath1Url"));
						    			} else {
						    				userChannel.setMidrollPath1Url("");
										}
						    			if (userChannelObj.has("MidrollPath2Url")) {
						    				userChannel.setMidrollPath2Url(userChannelObj.getString("MidrollPath2Url"));
						    			} else {
						    				userChannel.setMidrollPath2Url("");
										}
						    			if (userChannelObj.has("MidrollPath3Url")) {
						    				userChannel.setMidrollPath3Url(userChannelObj.getString("MidrollPath3Url"));
						    			} else {
						    				userChannel.setMidrollPath3Url("");
										}
						    			if (userChannelObj.has("isAdMidRollSkipable")) {
						    				userChannel.setIsAdMidRollSkipable(userChannelObj.getString("isAdMidRollSkipable"));
						    			} else {
						    				userChannel.setIsAdMidRollSkipable("");
										}
						    			if (userChannelObj.has("ShowMidRollAfterSecs")) {
						    				userChannel.setShowMidRollAfterSecs(userChannelObj.getString("ShowMidRollAfterSecs"));
						    			} else {
						    				userChannel.setShowMidRollAfterSecs("");
										}
						    			if (userChannelObj.has("SkipMidRollAfterSecs")) {
						    				userChannel.setSkipMidRollAfterSecs(userChannelObj.getString("SkipMidRollAfterSecs"));
						    			} else {
						    				userChannel.setSkipMidRollAfterSecs("");
										}
						    			if (userChannelObj.has("MidRollFrequencyMinute")) {
						    				userChannel.setMidRollFrequencyMinute(userChannelObj.getString("MidRollFrequencyMinute"));
						    			} else {
						    				userChannel.setMidRollFrequencyMinute("");
										}
						    			
						    			// Each channel is filed under its country and its logo
						    			// URLs are recorded with the manager before it joins the
						    			// returned list. If a manager call throws, that channel is
						    			// left out of the list.
						    			ChannelFilterationAndSearchManager.addChannelForCountryBasedOnCategory(userChannel.getChannelCountry(), userChannel);
								    	ChannelFilterationAndSearchManager.addCountryLogoURLForCountry(userChannel.getChannelCountry(), userChannel.getChannelCountryLogoURL());
								    	ChannelFilterationAndSearchManager.addCategoryLogoURLForCategory(userChannel.getChannelCategory(), userChannel.getChannelCategoryLogoURL());
								    	userSubscribedChannels.add(userChannel);
						    			
						    		}
						    		
						    		
						    	}
						    	else
						    	{
						    	  // With no array, the response is read as an error dict, and the
						    	  // result stays null.
						    	  nodeList=doc1.getElementsByTagName(XMLParserSolvirelService.DICT);
						    	  if(nodeList!=null && nodeList.getLength()>0)
						    	   	{
						    		   data=(Element) nodeList.item(0);
						    	   		keyList=data.getChildNodes();
						    	   		length=keyList.getLength();
						    	   		for(int i=0;i<length;i+=2)
						    	   		{
						    	   			elementTextContent=keyList.item(i).getTextContent();
						    	   			if(elementTextContent!=null){
						    	   				if(elementTextContent.equals(XMLParserSolvirelService.keyResponseError))
							    				{
								    	   			// The message sits two child nodes after the Error
								    	   			// key, the same layout as the other dict parsers
								    	   			// use.
								    	   			elementTextContent=keyList.item(i+2).getTextContent();
								    	   			if(elementTextContent!=null)
								    	   			{
								    	   				GlobalSettings.setErrMessage(elementTextContent);
								    	   			}
							    				}
						    	   			
						    	   			}
						    	   			
						    	   		}
						    	
						    	
						    	   	}
						    	else
						    	{
						    		// Neither an array nor a dict was found, so a fixed connection
						    		// message is stored instead.
						    		GlobalSettings.setErrMessage("Error: In conecting to Server!!!");
						    	}
				    	   		
				    	   		
				    	   
						    	}
				    	   		
				       }
				       	catch(ParserConfigurationException e)
						{
						e.printStackTrace();
						}
				    	   catch(SAXException e)
				    	    {
				    	    e.printStackTrace();
				    	    }
				    	   catch(IOException e)
				    	    {
				    	     e.printStackTrace();
				    	    }
				       catch(Exception e)
				       {
				    	   // keep the channels parsed before the failure
				    	   e.printStackTrace();
				       }
					// The caller gets null on error responses and must read GlobalSettings for the
					// message.
					return userSubscribedChannels;
				}				
				
	//=========DVR Response Parser=========		
				public static ArrayList<DVRDTO> parseChannelsDvrListServerResponse(InputStream xml)
				{
					// Returned as null unless the decrypted document contains an array, or when
					// parsing fails before that point.
					ArrayList<DVRDTO> dvrs=null;
					Element data;
				    Node dvrnodeElement;
				    // base64Decoded stays empty when the envelope has no array, and that empty
				    // text is still handed to the second parse.
				    String elementText,base64Decoded="";
				    NodeList  keyList,nodeList;
				       int length,arrayLength;
				       NodeList singleDvrList;
				       DVRDTO aDvr;
				       try
				       {
				    	   	DocumentBuilder db=dbf.newDocumentBuilder();
				    	   	Document doc=db.parse(xml);
				    	   	NodeList nodeList1=doc.getElementsByTagName(XMLParserSolvirelService.DVRS_ARRAY);
				    	   	
				    	   	if(nodeList1!=null && nodeList1.getLength()>0)
				    	   	{
				    	   		// Only the first array in the envelope is used. Its full text
				    	   		// content is the encrypted payload.
				    	   		dvrnodeElement=nodeList1.item(0);
				    	   		String base64=dvrnodeElement.getTextContent();
				    	   		MCrypt crypt=new MCrypt(GlobalSettings.getIV(),GlobalSettings.getSeckey());
					    		// The decrypted bytes become a String using the platform default
					    		// charset.
					    		base64Decoded=new String(crypt.decrypt(base64));
				    	   	}
				    	   	 // A second builder parses the decrypted text as a separate XML
				    	   	 // document, which holds the actual DVR list.
				    	   	 DocumentBuilder db1=dbf.newDocumentBuilder();
				    	   	// getBytes() also uses the platform default charset, the same one used
				    	   	// to build the decrypted string.
				    	   	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64Decoded.getBytes());
				    	   	Document doc1=db1.parse(byteArrayInputStream);
				    	   	
				    	   	
				    	   	nodeList=doc1.getElementsByTagName(XMLParserSolvirelService.DVRS_ARRAY);
				    	   	// The first array in the decrypted document holds one dict per DVR.
				    	   	// When there is none, the code falls through to the error-dict branch.
				    	   	if(nodeList!=null && nodeList.getLength()>0)
				    	   	{
				    	   		data=(Element) nodeList.item(0);
				    	   		nodeList=data.getChildNodes();
				    	   		dvrs=new ArrayList<DVRDTO>();
				    	   		arrayLength=nodeList.getLength();
				    	   		// Stepping by two skips the separator text node between sibling
				    	   		// dicts, so j lands on each dict in turn.
				    	   		for(int j=0;j<arrayLength;j+=2)
				    	   		{
				    	   			singleDvrList=nodeList.item(j).getChildNodes();
				    	   			length=singleDvrList.getLength();
				    	   			
				    	   			aDvr=new DVRDTO();
				    	   		
				    	   		// Stepping by four assumes key, text, value, text inside each
				    	   		// dict. For example, children key(id), text, string(7), text,
				    	   		// key(name) give i=0 matching id with item(2)=7, then i=4 on name.
				    	   		for(int i=0;i<length;i+=4)
					    	   {
					    	   		elementText=singleDvrList.item(i).getTextContent();

					    			// Keys match case-insensitively, so ID and id are treated the
					    			// same. Unrecognised keys are skipped.
					    			if(elementText.equalsIgnoreCase("id"))
					    	   		{
					    	   				aDvr.setDvrId(singleDvrList.item(i+2).getTextContent());
					    	   		}
					    			else if(elementText.equalsIgnoreCase("name"))
					    	   				aDvr.setDvrName(singleDvrList.item(i+2).getTextContent());
					    			else if(elementText.equalsIgnoreCase("description"))
					    	   				aDvr.setDvrDescription(singleDvrList.item(i+2).getTextContent());
					    			else if(elementText.equalsIgnoreCase("logoUrlHD"))
					    	   				{
					    				String url=singleDvrList.item(i+2).getTextContent();
					    				// Every whitespace character, not only spaces, is replaced
					    				// with %20. For example, "my logo.png" becomes
					    				// "my%20logo.png", and a tab is rewritten the same way.
					    				url=url.replaceAll("\\s", "%20");
					    	   				aDvr.setDvrHDLogoURL(url);
					    	   				}
					    			else if(elementText.equalsIgnoreCase("logoUrlSD"))
				    	   				{
						    				String url=singleDvrList.item(i+2).getTextContent();
						    				url=url.replaceAll("\\s", "%20");
						    				aDvr.setDvrSDLogoURL(url);
				    	   				}
					    			else if(elementText.equalsIgnoreCase("HlsStreamURL"))
				    	   				{
						    				String url=singleDvrList.item(i+2).getTextContent();
						    				url=url.replaceAll("\\s", "%20");
						    				aDvr.setDvrHLSStreamURL(url);
				    	   				}
					    	   		else if(elementText.equalsIgnoreCase("isPreroll")){
										// Flag and number values, such as this one and the skip
										// and frequency fields, are stored without the whitespace
										// rewrite.
										aDvr.setIsPreroll(singleDvrList.item(i+2).getTextContent());
					    			}
									else if(elementText
											.equalsIgnoreCase("PrerollPath1")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setPrerollPath1(url);
									} else if (elementText
											.equalsIgnoreCase("PrerollPath1Url")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setPrerollPath1Url(url);
									} else if (elementText
											.equalsIgnoreCase("PrerollPath2")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setPrerollPath2(url);
									} else if (elementText
											.equalsIgnoreCase("PrerollPath2Url")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setPrerollPath2Url(url);
									} else if (elementText
											.equalsIgnoreCase("PrerollPath3")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setPrerollPath3(url);
									} else if (elementText
											.equalsIgnoreCase("PrerollPath3Url")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setPrerollPath3Url(url);
									} else if (elementText
											.equalsIgnoreCase("isAdPreRollSkipable")) {

										aDvr.setIsAdPreRollSkipable(singleDvrList
												.item(i + 2).getTextContent());
									} else if (elementText
											.equalsIgnoreCase("SkipPreRollAfterSecs")) {

								aDvr.setSkipPreRollAfterSecs(singleDvrList
												.item(i + 2).getTextContent());
									} else if (elementText
											.equalsIgnoreCase("PreRollFrequencyPerDay")) {

										aDvr.setPreRollFrequencyPerDay(singleDvrList
												.item(i + 2).getTextContent());
									} else if (elementText
											.equalsIgnoreCase("isMidroll")) {

										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										// This flag value goes through the same whitespace rewrite
										// as the URL fields.
										aDvr.setIsMidroll(url);
									} else if (elementText
											.equalsIgnoreCase("isAdMidRollSkipable")) {

										aDvr.setIsAdMidRollSkipable(singleDvrList
												.item(i + 2).getTextContent());
									} else if (elementText
											.equalsIgnoreCase("MidrollPath1")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setMidrollPath1(url);
									} else if (elementText
											.equalsIgnoreCase("MidrollPath1Url")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setMidrollPath1Url(url);
									} else if (elementText
											.equalsIgnoreCase("MidrollPath2")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setMidrollPath2(url);
									} else if (elementText
											.equalsIgnoreCase("MidrollPath2Url")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setMidrollPath2Url(url);
									} else if (elementText
											.equalsIgnoreCase("MidrollPath3")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setMidrollPath3(url);
									} else if (elementText
											.equalsIgnoreCase("MidrollPath3Url")) {
										String url = singleDvrList.item(i + 2)
												.getTextContent();
										url = url.replaceAll("\\s", "%20");
										aDvr.setMidrollPath3Url(url);
									} else if (elementText
											.equalsIgnoreCase("ShowMidRollAfterSecs")) {

										aDvr.setShowMidRollAfterSecs(singleDvrList
												.item(i + 2).getTextContent());
									} else if (elementText
											.equalsIgnoreCase("SkipMidRollAfterSecs")) {

										aDvr.setSkipMidRollAfterSecs(singleDvrList
												.item(i + 2).getTextContent());
									} else if (elementText
											.equalsIgnoreCase("MidRollFrequencyMinute")) {

										aDvr.setMidRollFrequencyMinute(singleDvrList
												.item(i + 2).getTextContent());
									}
									
					    	}
			       
					         // Each DVR is added once all of its dict's children have been read,
					         // so fields the dict lacks stay at DVRDTO's defaults.
					         dvrs.add(aDvr);
					     }
				    	   		
				    	   	}
				    	   	else
				    	   	{
				    	   		// The decrypted document had no array, so it is read for an Error
				    	   		// key, just as in the channel parser.
				    	   		nodeList=doc1.getElementsByTagName(XMLParserSolvirelService.DICT);
				    	   		if(nodeList!=null && nodeList.getLength()>0)
				    	   		{
				    	   			data=(Element) nodeList.item(0);
				    	   			keyList=data.getChildNodes();
				    	   			length=keyList.getLength();
				    	   			for(int i=0;i<length;i+=2)
				    	   			{
				    	   				elementText=keyList.item(i).getTextContent();
				    	   				if(elementText!=null && elementText.equals(XMLParserSolvirelService.keyResponseError))
				    	   				{
				    	   					elementText=keyList.item(i+2).getTextContent();
				    	   					if(elementText!=null)
				    	   					{
				    	   						GlobalSettings.setErrMessage(elementText);
				    	   					}
				    	   				}
				    	   			}
				    	   		}
				    	   		else
				    	   		{
				    	   			// Neither an array nor a dict was found in the decrypted
				    	   			// document, so a fixed connection message is stored.
				    	   			GlobalSettings.setErrMessage("Error: In conecting to Server!!!");
				    	   		}
				    	   	}
				    	   	
				       }
				       catch(ParserConfigurationException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(SAXException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(IOException e)
				       {
				    	   e.printStackTrace();
				       }
				       catch(Exception e)
				       {
				    	   // keep the DVRs parsed before the failure
				    	   e.printStackTrace();
				       }
					// Holds the DVRs finished before any failure, or null when no list was
					// created.
					return dvrs;			
				}
				
	//====Startup response Parser====
				
							
				public static StartupData parseStartupDataServerResponse(InputStream xml)
				{
					// Always returns this object. Fields that match no tag, or whose tag lacks a
					// value attribute, keep StartupData's defaults.
					StartupData startupData = new StartupData();
				    int event;
			        String name;
				       try
				       {
				       XmlPullParserFactory pullParserFactory;
					try {
						// The inner try handles pull-parser and I/O errors. Anything else, such as
						// a runtime failure, reaches the outer catch.
						pullParserFactory = XmlPullParserFactory.newInstance();
					
					XmlPullParser parser = pullParserFactory.newPullParser();
					
				       // A null encoding lets the parser work out the encoding from the document
				       // itself.
				       parser.setInput(xml, null);

				       // returns the type of current event: START_TAG, END_TAG, etc..
				       event = parser.getEventType();
				       // The loop reads every event up to the end of the document, so a later
				       // matching tag overwrites an earlier value.
				       while (event != XmlPullParser.END_DOCUMENT) 
				       {
				    	   // getName is null for text and document events. It is dereferenced only
				    	   // for START_TAG, where it is set.
				    	   name=parser.getName();
				    	   switch (event)
				    	   {
				    	   // Closing tags carry nothing needed here.
				    	   case XmlPullParser.END_TAG:
				    	   break;

				    	   // Values are taken at the opening tag, where its attributes are read. Tag
				    	   // names match case-insensitively, and all other tags are ignored.
				    	   case XmlPullParser.START_TAG:
				    		 if (name.equalsIgnoreCase("logoURL"))
				    	     startupData.setLogoURL(parser.getAttributeValue(null, "value"));
				    		 else if(name.equalsIgnoreCase("toplogoURL"))
					    		 startupData.setTopLogoURL(parser.getAttributeValue(null, "value"));
				    		 else if(name.equalsIgnoreCase("backgroundURL"))
					    		 startupData.setBackgroundURL(parser.getAttributeValue(null, "value"));
				    		 else if(name.equalsIgnoreCase("AdURL"))
					    		 startupData.setAdURL(parser.getAttributeValue(null, "value"));
				    	   }
				    	   // next() moves to the following event and returns its type, which
				    	   // drives the loop check.
				    	   event = parser.next();
				       }
				       } catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						}

				       }
				       catch(Exception e)
				       {
				    	   e.printStackTrace();
				       }
					// Holds whatever was read before an error, since each exception is only
					// printed.
					return startupData;		
				}
	}
