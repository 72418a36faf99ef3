/*
 * Shop browser page whose start and home URL is the config's nineShopDomain.
 */
package com.evterel.ui;

import android.os.Bundle;

public class ServiceWebFragment extends ShopWebFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Overwrites the store URL that the parent onCreate set.
    currentUrl = domain.nineShopDomain;
  }

}
