/*
 * Hosts a single web fragment chosen by the configured app type, and adds a download-list item and
 * a quit item to the menu. onCreate opens the web icon cache, adds the fragment, creates a home
 * shortcut while the create_icon preference allows it, and stores the fragment manager in a static
 * field. Back presses go first to BrowserFragment. If it does not consume a press, the first press
 * shows a hint and a second press within the MainHandler delay closes the activity, and
 * MainHandler resets the count when the delay runs out.
 */
package com.evterel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebIconDatabase;

import com.evterel.shop.R;
import com.evterel.ui.BrowserFragment;
import com.evterel.ui.ConfigWebFragment;
import com.evterel.ui.NavigationWebFragment;
import com.evterel.ui.ServiceWebFragment;
import com.evterel.ui.ShopWebFragment;
import com.evterel.util.ShortcutCreator;
import com.evterel.widget.MessageHelper;

import java.io.File;

public class MainActivity extends FragmentActivity {

	/**
	 * The fragment added by setupFragment. onButtonClick forwards clicks from layout buttons to
	 * it.
	 */
	private BrowserFragment fragment;

	private Handler handler = new MainHandler(this);

	/**
	 * 0 or 1: the number of back presses not consumed by the fragment in the current window.
	 * MainHandler resets it to 0.
	 */
	int backPressCount;

	public static FragmentManager fragmentManager;

	/**
	 * 获取icon缓存路径
	 */
	private String getIconCachePath() {
		// Icons are cached in an icons folder under the app cache directory, and the folder is
		// created the first time it is missing.
		File dir = new File(getCacheDir(), "icons");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	private void setupFragment() {
		// Requires EvterelApplication.onCreate to have run and apkType to hold one of the four
		// known values. A null config, a null apkType or any other value throws.
		if (EvterelApplication.domainConfig == null) {
			throw new IllegalArgumentException("mdomains is still null!!!");
		} else {
			if ("navigation".equals(EvterelApplication.domainConfig.apkType)) {
				fragment = new NavigationWebFragment();
			} else if ("99shop"
					.equals(EvterelApplication.domainConfig.apkType)) {
				fragment = new ServiceWebFragment();
			} else if ("shop".equals(EvterelApplication.domainConfig.apkType)) {
				fragment = new ShopWebFragment();
			} else if ("jptemai".equals(EvterelApplication.domainConfig.apkType)) {
				fragment = new ConfigWebFragment();
			} else {
				throw new IllegalArgumentException("apkType is out of control!!!");
			}
			// The fragment goes into the fragment_content container and is not added to the back
			// stack.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_content, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (!BrowserFragment.handleBackPressed()) {
			if (backPressCount == 0) {
				MessageHelper
						.makeText(this, getString(R.string.back_more_to_quit),
								MessageHelper.DURATION_LONG).show();
				backPressCount++;
				// Schedules the reset so the count returns to 0 after backPressDefaultDelay of
				// 3000 ms. For example, two presses 1 s apart quit, while two presses 4 s apart
				// show the hint twice.
				handler.sendEmptyMessageDelayed(MainHandler.backPressResetMessage,
						MainHandler.backPressDefaultDelay);
			} else if (backPressCount == 1) {
				// Removes the pending reset so it cannot fire after the activity finishes.
				handler.removeMessages(MainHandler.backPressResetMessage);
				finish();
			}
		}
	}

	public void onButtonClick(View v) {
		fragment.onClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		WebIconDatabase.getInstance().open(getIconCachePath());
		setupFragment();

		SharedPreferences preferences = this.getSharedPreferences(
				"evterel_pref", Context.MODE_PRIVATE);
		// The default is true, so the shortcut is created on the first launch. The flag is then
		// saved as false, and later launches skip this step.
		if (preferences.getBoolean("create_icon", true)) {
			ShortcutCreator.createShortcut(getApplicationContext());
			preferences.edit().putBoolean("create_icon", false).commit();
		}
		
		// The field is static, so it holds this activity's manager for code without a reference to
		// the activity. It is set only once onCreate reaches this point.
		fragmentManager = getSupportFragmentManager();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.main_menu_item_download_list:
			Intent intent = new Intent(this, DownloadListActivity.class);
			startActivity(intent);
			break;

		case R.id.main_menu_item_quit:
			finish();
			break;
		}
		// Returns true for every item, which marks any menu selection as handled.
		return true;
	}

}
