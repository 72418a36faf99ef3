/*
 * Holds the app type string, a numeric cid and several domain strings as public mutable fields.
 * EvterelApplication creates one instance at startup and keeps it in a static field, and
 * MainActivity later reads apkType from it to choose its fragment.
 */
package com.evterel;

public class DomainConfig {
	public String apkType;
	public int cid;

	public String webDomain;
	public String storeDomain;
	public String webDomainXuan ;
	public String webGameDomain; //游戏域名
	public String webSoftDomain   ;//软件域名
	public String nineShopDomain ;//店铺域名
	public String extraDomain;
	final EvterelApplication application;

	public DomainConfig(EvterelApplication application) {
		this.application = application;

		// cid starts at -1, and every string field stays null until something assigns it.
		cid = -1;
	}

	@Override
	public String toString() {
		StringBuffer builder = new StringBuffer();
		builder.append("[apkType: ").append(apkType).append("; cid: ")
				.append(cid).append("; webDomain: ").append(webDomain)
				.append("; storeDomain: ").append(storeDomain).append("; webDomainXuan: ").append(webDomainXuan).append("; webGameDomain: ").append(webGameDomain).append("; webSoftDomain: ").append(webSoftDomain).append("; nineShopDomain: ").append(nineShopDomain);

		return builder.toString();
	}
}
