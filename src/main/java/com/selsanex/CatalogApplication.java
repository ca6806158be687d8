package com.selsanex;

import android.app.Application;

import com.selsanex.manager.ApplicationManager;

/**
 * The application: hands its context to {@link ApplicationManager} when it starts.
 */
public class CatalogApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationManager.init(this);
	}
}
