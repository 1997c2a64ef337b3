package com.syleto.iDreamDictionary;

import android.widget.RelativeLayout;

/**
 * Ad back end driven from VenomActivity.Update on the UI thread.
 */
interface VenomAd {

	// Banner functions
	
	/**
	 * Start up the banner service, and display the banners as needed.
	 * 
	 * @param pszBannerID The identifier of the ad to display.
	 * @param nSize The size code of the ad.
	 * @param nPosition The position code of the ad.
	 * @param layout The layout we should add the banner to.
	 */
	void StartBanners(String pszBannerID, int nSize, int nPosition, RelativeLayout layout);
	/**
	 * Removes the banner, if one was started, from the given layout.
	 */
	void StopBanners( RelativeLayout layout );
	

	// interstitial functions
	
	/**
	 * Start up interstitial advertisments, and display them as needed.
	 * 
	 * @param pszInterID The identifier of the ad to display.
	 */
	void StartInter( String pszInterID );

	/**
	 * Show the current ad we've previously started, if we've finished loading it.
	 */
	void ShowInter();
}
