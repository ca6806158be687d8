package com.selsanex.manager;

import android.content.Context;

import com.selsanex.settings.Constants;

import java.util.Arrays;

/**
 * Holds the application context and the managers that the api works with.
 */
public class ApplicationManager {
	
	private static ApplicationManager instance;
	
	private final Context context;
	private final CacheManager cacheManager = new CacheManager();
	private final NetworkManager networkManager = new NetworkManager(cacheManager);
	
	private ApplicationManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Called by the application when it starts
	 */
	public static void init(Context context) {
		instance = new ApplicationManager(context);
	}
	
	public static ApplicationManager getInstance() {
		return instance;
	}
	
	public Context getContext() {
		return context;
	}
	
	public NetworkManager getNetworkManager() {
		return networkManager;
	}
	
	public CacheManager getCacheManager() {
		return cacheManager;
	}
	
	/**
	 * Returns true if the application is translated to the language
	 * @param language ISO 639 language code
	 */
	public boolean languageSupported(String language) {
		return Arrays.asList(Constants.LANGUAGES).contains(language);
	}
}
