/*
 * Copies the build's string and integer resources into the shared static DomainConfig, whose
 * domains other code such as UpdateChecker and the screens read for their URLs. It must run before
 * those readers. It fills the existing object rather than replacing it.
 */
package com.evterel.util;

import android.content.res.Resources;

import com.evterel.DomainConfig;
import com.evterel.EvterelApplication;
import com.evterel.shop.R;

/**
 * Reads the build's settings (res/values/settings.xml) into EvterelApplication.domainConfig.
 */
public class AppInitializer {

  public static void initialize(EvterelApplication application) {
    Resources res = application.getResources();
    DomainConfig config = EvterelApplication.domainConfig;
    config.apkType = res.getString(R.string.apk_type);
    config.cid = res.getInteger(R.integer.cid);
    config.webDomain = res.getString(R.string.web_domain);
    config.webDomainXuan = res.getString(R.string.web_domain_xuan);
    config.storeDomain = res.getString(R.string.store_domain);
    config.webGameDomain = res.getString(R.string.web_game_domain);
    config.webSoftDomain = res.getString(R.string.web_soft_domain);
    config.nineShopDomain = res.getString(R.string.nine_shop_domain);
    config.extraDomain = res.getString(R.string.extra_domain);
  }
}
