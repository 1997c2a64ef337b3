/*
 * Store contract: initialise, buy by item key, then read ownership as 1 or 0 and a price.
 */
package com.syleto.iDreamDictionary;

import java.util.List;

interface VenomStore {
	void InitStore( String pszStoreKey, List ItemList );
	void PurchaseItem( String pszItem );
	int IsItemPurchased( String pszItem );
	String ItemPrice( String pszItem );
}
