/*
 * Turns a JSON array of feed descriptions into one media loader per entry, choosing the loader
 * class from each entry's accountType. The loaders are built once in the constructor and kept in a
 * list whose indexes match the array. Title, image name, type and upload flag are read back from
 * the raw JSON on each call using the same index. Callers use getCount and the per-index getters
 * to build one view per feed, and markAccountSelected reloads the loaders of a given type.
 */
package com.valteno.android.whitelabel.fragments.media;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import unnamed.AlertsLoader;
import unnamed.AppItemsLoader;
import unnamed.BaseMediaLoader;
import unnamed.FacebookFeed;
import unnamed.FeedUrlLoader;
import unnamed.ItemListLoader;
import com.google.gson.JsonElement;
import unnamed.JsonUtils;
import unnamed.MediaFeedLoader;
import unnamed.StringUtils;
import unnamed.TwitterFeed;

public class MediaProvider {
	
	/**
	 * Kept so the per-index getters can read fields the loaders do not hold; index i here matches
	 * index i in accounts.
	 */
	private JsonArray feeds;
	
	private int currentIndex = -1;
	
	private ArrayList<BaseMediaLoader> accounts;

	public MediaProvider(JsonArray feeds) {
		
		this.feeds = feeds;
		
		ArrayList<BaseMediaLoader> accountList = new ArrayList<BaseMediaLoader>(this.feeds.size());
		
		// Each element is parsed as an object and its accountType picks the factory.
		for(JsonElement element : feeds) {
            JsonObject jFeed = JsonUtils.parseJsonObjectFrom(element);
            String type = JsonUtils.getString(jFeed, "accountType");
            BaseMediaLoader account = createAccount(type, jFeed);
            // A null loader from an unmatched type or a rejected url is still added, so indexes
            // stay aligned with feeds.
            accountList.add(account);
		}
		
		accounts = accountList;
	}
	
	/**
	 * Matching is exact and case-sensitive. "rss" and "video" share the URL feed loader, and any
	 * other type gives null.
	 */
	private BaseMediaLoader createAccount(String type, JsonObject feed) {
		
		BaseMediaLoader account = null;
		
		if(type.equals("twitter")) {
			account = createTwitterAccount(feed);
		}
		else if(type.equals("facebook")) {
			account = createFacebookAccount(feed);
		}
		else if(type.equals("cj")) {
			account = createCjAccount(feed);
		}
		else if(type.equals("mediaAlerts")) {
			account = createMediaAlertsAccount(feed);
		}
		else if(type.equals("rss") || type.equals("video")) {
			account = createRssAccount(feed);
		}
		else if(type.equals("appStore")) {
			account = createAppStoreAccount(feed);
		}
		else if(type.equals("liveVideo")) {
			account = createLiveVideoAccount(feed);
		}
		
		return account;
	}
	
	/**
	 * The username and listName strings are copied into a new TwitterFeed as its account.
	 */
	private BaseMediaLoader createTwitterAccount(JsonObject feed) {
		
		TwitterFeed twitterFeed = new TwitterFeed();
		
		String userName = JsonUtils.getString(feed, "username");
		String listName = JsonUtils.getString(feed, "listName");
		
		twitterFeed.setAccount(userName, listName);
		
		return twitterFeed;
		
	}
	
	/**
	 * Only wallId is read, and it becomes the Facebook page id.
	 */
	private BaseMediaLoader createFacebookAccount(JsonObject feed) {

		FacebookFeed facebookFeed = new FacebookFeed();
		
		String wallId = JsonUtils.getString(feed, "wallId");
		
		facebookFeed.setPageId(wallId);
		
		return facebookFeed;
		
	}
	
	/**
	 * Public and static, so a single feed object can be turned into a loader without a provider.
	 * It copies the vendor, partition, channel and type strings and the upload flag into a new
	 * MediaFeedLoader.
	 */
	public static BaseMediaLoader createCjAccount(JsonObject feed) {
		
		MediaFeedLoader cjAccount = new MediaFeedLoader();
		
		String accountVendor = JsonUtils.getString(feed, "vendorId");
        String accountPartition = JsonUtils.getString(feed, "partitionId");
        String accountChannel = JsonUtils.getString(feed, "channelName");
		String channelId = JsonUtils.getString(feed, "channelId");
		String type = JsonUtils.getString(feed, "type");
		boolean allowUploads = JsonUtils.getBoolean(feed, "allowUploads");
		
		cjAccount.setVendorId(accountVendor);
		cjAccount.setPartitionId(accountPartition);
		cjAccount.setChannelName(accountChannel);
		cjAccount.setChannelId(channelId);
		cjAccount.setType(type);
		cjAccount.setUploadEnabled(allowUploads);
		return cjAccount;
	}
	
	/**
	 * The feed object is not read, so every alerts entry gets a fresh loader with default
	 * settings.
	 */
	private BaseMediaLoader createMediaAlertsAccount(JsonObject feed) {
		
		AlertsLoader alertFeed = new AlertsLoader();
		
		return alertFeed;
	}
	
	/**
	 * The whole appList array is given to the loader as soon as it is built.
	 */
	private BaseMediaLoader createAppStoreAccount(JsonObject feed) {
		JsonArray appList = JsonUtils.getJsonArray(feed, "appList");

		AppItemsLoader appItems = new AppItemsLoader();

		appItems.loadItems(appList);
		
		return appItems;
	}
	
	/**
	 * The urls string list becomes the loader's names.
	 */
	private BaseMediaLoader createLiveVideoAccount(JsonObject feed) {
		ArrayList<String> urls = JsonUtils.getStringList(feed, "urls");
		
		ItemListLoader item = new ItemListLoader();
		item.setNames(urls);
		
		return item;
	}

	/**
	 * Public and static like createCjAccount. It returns null when the url field fails
	 * StringUtils.isValidUrl, so an rss or video entry with a bad url leaves a null slot in
	 * accounts.
	 */
	public static BaseMediaLoader createRssAccount(JsonObject feed) {
		BaseMediaLoader rssFeed = null;
		
		String url = JsonUtils.getString(feed, "url");
		
		if(StringUtils.isValidUrl(url)) {
			rssFeed = new FeedUrlLoader(url);
		}
		
		return rssFeed;
	}
	
	/**
	 * The constructor sets accounts, so this is normally the number of feed entries; zero is
	 * returned only while the list is null.
	 */
	public int getCount() {
		
		return accounts != null ? accounts.size() : 0;
	}
	
	/**
	 * May return null for entries whose type had no loader or whose url was rejected; an index
	 * outside the list throws.
	 */
	public BaseMediaLoader getAccount(int index) {
		
		return accounts.get(index);
	}
	
	/**
	 * Read from the raw JSON rather than from the loader, so it also answers for slots whose
	 * loader is null.
	 */
	public String getAccountType(int index) {
		
		JsonObject feed = JsonUtils.getJsonObjectAt(feeds, index);
		
		return JsonUtils.getString(feed, "accountType");
	}

	public String getAccountTitle(int index) {
		
		JsonObject feed = JsonUtils.getJsonObjectAt(feeds, index);
		
		return JsonUtils.getString(feed, "title");
	}

	public String getImageName(int index) {
		
		JsonObject feed = JsonUtils.getJsonObjectAt(feeds, index);
		
		return JsonUtils.getString(feed, "imageName");
	}

	public boolean allowsUploads(int index) {
		
		JsonObject feed = JsonUtils.getJsonObjectAt(feeds, index);
		
		return JsonUtils.getBoolean(feed, "allowUploads");
	}
	
	/**
	 * Does nothing for an empty type. Otherwise it calls load(true) on the loader of each entry
	 * with that type, so two feeds of the same type both reload.
	 */
	public void markAccountSelected(String accountType) {
		
		if(StringUtils.isEmpty(accountType)) {
			return;
		}
		
		for(int i = 0; i < accounts.size(); i++) {
			String checkAccount = getAccountType(i);
			if(accountType.equals(checkAccount)) {
				accounts.get(i).load(true);
			}
		}
	}
	
}
