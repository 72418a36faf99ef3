/*
 * Sets process-wide static state at startup: the package name and a fresh DomainConfig are in
 * place before AppInitializer.initialize is called.
 */
package com.evterel;

import android.app.Application;

import com.evterel.util.AppInitializer;

public class EvterelApplication extends Application {
	public static String packageName;
	public static DomainConfig domainConfig;

	@Override
	public void onCreate() {
		super.onCreate();

		packageName = this.getPackageName();
		domainConfig = new DomainConfig(this);

		AppInitializer.initialize(this);
	}

}
