/*
 * Tests the in-app store through IabHelper's static maps: sCatalogue maps items to prices, sPaid
 * lists items whose purchase succeeds, and sOwned lists items already owned. The maps are cleared
 * and filled before launch, because static state outlives each test. The @Before method
 * initialises the store and registers three items; Update then runs the queued store work, and
 * after it prices and ownership can be read.
 */
package com.syleto.iDreamDictionary;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The in-app store, from the native side's calls through Update. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	VenomActivity activity;
	List<String> calls = ShadowVenomGlue.calls;

	@Before
	public void launchWithStore() throws Exception {
		IabHelper.sCatalogue.clear();
		IabHelper.sPaid.clear();
		IabHelper.sOwned.clear();
		IabHelper.sCatalogue.put("gold", "$1.99");
		IabHelper.sCatalogue.put("silver", "$0.99");
		activity = RunApp.launchWithExpansion().get();

		VenomGlue.InitStore("key");
		VenomGlue.StoreRegItem("gold");
		VenomGlue.StoreRegItem("silver");
		VenomGlue.StoreRegItem("bronze");
	}

	@Test
	public void pricesAndOwnedItemsComeFromTheStore() {
		IabHelper.sOwned.add("silver");
		activity.Update();
		assertEquals("$1.99", VenomGlue.PriceItem("gold"));
		assertEquals("$0.99", VenomGlue.PriceItem("silver"));
		// bronze is registered but missing from the catalogue, so it falls back to the
		// unknown-price text.
		assertEquals("<Unknown Price>", VenomGlue.PriceItem("bronze"));
		assertEquals(0, VenomGlue.CheckItem("gold"));
		assertEquals(1, VenomGlue.CheckItem("silver"));
	}

	@Test
	public void purchaseOutcomesReachTheNativeSide() {
		activity.Update();
		calls.clear();

		// gold is not in sPaid yet, so this purchase fails, answers 0 and leaves the item unowned.
		VenomGlue.PurchaseItem("gold");
		activity.Update();
		assertEquals(0, VenomGlue.CheckItem("gold"));

		IabHelper.sPaid.add("gold");
		VenomGlue.PurchaseItem("gold");
		activity.Update();
		assertEquals(1, VenomGlue.CheckItem("gold"));

		IabHelper.sPaid.add("unlisted");
		// An item that was never registered still becomes owned once a paid purchase succeeds.
		VenomGlue.PurchaseItem("unlisted");
		activity.Update();
		assertEquals(1, VenomGlue.CheckItem("unlisted"));

		// Buying an item that is already owned still answers 1.
		VenomGlue.PurchaseItem("gold");
		activity.Update();
		assertEquals(Arrays.asList("PurchaseComplete(0)", "PurchaseComplete(1)",
				"PurchaseComplete(1)", "PurchaseComplete(1)"), calls);
	}
}
