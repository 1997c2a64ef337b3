/*
 * Sells in-app items through an IabHelper and keeps three parallel arrays, indexed together,
 * holding each item's key, price string and owned flag. InitStore must run first: it creates the
 * shared static helper and starts setup. When setup finishes, it queries the inventory, and that
 * callback appends one row per SKU. PurchaseItem launches a purchase through the same helper,
 * reports the outcome to VenomGlue.PurchaseComplete, and marks or appends the row. IsItemPurchased
 * and ItemPrice only read rows below nCurrentIAP, so they return 0 or a fallback until the
 * asynchronous query has filled them.
 */
package com.syleto.iDreamDictionary;

import android.app.Activity;
import android.util.Log;

import java.util.List;

public class VenomGoogleStore implements VenomStore  {
	
	Activity ParentActivity;
	public static IabHelper mHelper; 
	/**
	 * Capacity shared by the three arrays below; only rows 0 to nCurrentIAP-1 hold data.
	 */
	int nMaxIAP = 128;
	int nCurrentIAP = 0;
	String[] pszKey = new String[ nMaxIAP ];
	String[] pszPrice = new String[ nMaxIAP ];
	boolean[] bPurchased = new boolean[ nMaxIAP ];
	
	public VenomGoogleStore( Activity Parent ) {
		ParentActivity = Parent;
	}

	public void InitStore( String pszStoreKey, List ItemList ) {
		// The store key is the base64 encoded public key
		
		String base64EncodedPublicKey = pszStoreKey;
		mHelper = new IabHelper( ParentActivity,base64EncodedPublicKey );

		// Built before setup starts so the setup callback can pass it on; it runs only after setup
		// and then the query complete.
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
		{

			@Override
			public void onQueryInventoryFinished( IabResult result, Inventory inventory )
			{

				if (result.isFailure() )
				{
					Log.e("NDK","IAP Query Failed");
				}
				else
				{
					for ( String key: inventory.mSkuMap.keySet() )
					{
						// Writes go to index nCurrentIAP, so rows are appended after any already
						// present.
						pszKey[nCurrentIAP] = key;
						pszPrice[nCurrentIAP] = inventory.getSkuDetails(key).getPrice();
						Purchase purch = inventory.getPurchase(key);
						
						if ( purch == null )
							bPurchased[nCurrentIAP] = false;
						else
							bPurchased[nCurrentIAP] = true;
						
						Log.v("NDK","Item " + key + " priced : " + inventory.getSkuDetails(key).getPrice() + "purchased : " + bPurchased[nCurrentIAP] );
						
						nCurrentIAP++;
						
					}
				}
			}
		};



		// Hook up to store
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{

			@Override
			public void onIabSetupFinished( IabResult result )
			{
				if (!result.isSuccess())
				{
					// Oh noes, there was a problem.
					Log.e("NDK","Problem setting up In-app Billing: " + result);
				}

				// Have a look at our store
				mHelper.queryInventoryAsync(true, ItemList ,mGotInventoryListener);
			}
		});
			
	}
	
	public void PurchaseItem( final String pszItemKey )
	{
	    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	    {

	        @Override
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	        {
	            if (result.isFailure())
	            {
	                // 7: item already owned
	                if ( result.getResponse() == 7 )
	                {
	                    // Already owned is reported as success, passing 1 just like a real
	                    // purchase; every other failure passes 0.
	                    VenomGlue.PurchaseComplete(1);
	                    Log.d("NDK","Already own");	                    
	                }
	                else
	                {
	                    VenomGlue.PurchaseComplete(0);
	                    Log.d("NDK","Error purchasing: " + result);
	                }

	                // Handle failure
	                return;
	            }
	            else
	            {
	                VenomGlue.PurchaseComplete(1);
	                
	                boolean bNeedsAdding = true; 
	                
	                // Linear search of the filled rows; a SKU already listed only gets its flag
	                // set.
	                for ( int nCnt=0; nCnt < nCurrentIAP; nCnt++ )
	                {
	                	if ( pszKey[nCnt].equals(purchase.getSku()) )
	                	{
	                        bPurchased[nCnt] = true;
	                        bNeedsAdding = false;
	                        Log.v("NDK","Set flag for " + purchase.getSku() );
	                        break;
	                	}
	                }
	                
	                // A SKU missing from the queried inventory is appended with a placeholder
	                // price; the post-increment on the key write advances the count only after all
	                // three columns are set.
	                if ( bNeedsAdding == true )
	                {
	                	bPurchased[nCurrentIAP] = true;
	                	pszPrice[nCurrentIAP] = "Unknown Price";
	                	pszKey[nCurrentIAP++] = purchase.getSku();
	                	Log.v("NDK","Added into array " + purchase.getSku() );
	                	
	                }
	                   
	                
	               
	                
	                // Congratulations, you now own this item.
	                Log.d("NDK","PURCHASED SUCCESS");
	            }
	        }
	    };
	    
		String base64EncodedPublicKey = "aaabGoa+V7g/yqDXvKRqq+TTFn4uQZbPiQJo4pf9RzJ";			
	    // 10002 is the request code sent with the flow; the listener above runs when the purchase
	    // activity returns.
	    mHelper.launchPurchaseFlow( ParentActivity, pszItemKey, 10002, mPurchaseFinishedListener, base64EncodedPublicKey );
	}
	
	public int IsItemPurchased( String pszItem )
	{
		// Returns 1 for the first matching row whose flag is set and 0 otherwise, including
		// unknown items and the time before the inventory query has filled the arrays.
		for ( int nCnt=0; nCnt < nCurrentIAP; nCnt++ )
		{
			if ( pszKey[nCnt].equals(pszItem) )
				return (bPurchased[nCnt])?1:0;
		}
		
		return 0;
	}
	
	public String ItemPrice( String pszItem )
	{
		Log.e("NDK","Looking for price of " + pszItem );
		for ( int nCnt=0; nCnt < nCurrentIAP; nCnt++ )
		{
			Log.e("NDK","Checking  " + pszKey[nCnt] );
			if ( pszKey[nCnt].equals(pszItem) )
			{
				Log.e("NDK","Returning " + pszPrice[nCnt] );
				return pszPrice[nCnt];
			}
		}
		
		// This fallback differs from the "Unknown Price" stored by PurchaseItem, so a caller can
		// tell an unlisted item from a bought one with no price.
		return "<Unknown Price>";
	}
	

}
