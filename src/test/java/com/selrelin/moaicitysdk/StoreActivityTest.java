package com.selrelin.moaicitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelin.moaicitysdk.server.MoaiCityServerStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreActivityTest extends MoaiCityTestBase {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The store of the gem products, once its items are loaded. */
	private static StoreActivity openStore() throws InterruptedException {
		final StoreActivity s = Robolectric.buildActivity(StoreActivity.class, new Intent()
				.putExtra("moaicity.intent.extra.store_codes", new String[] { "gem" })).setup().get();
		await(() -> !shown(s, R.id.store_loading));
		return s;
	}

	@Test
	public void storeListsGemProductsAndBuysWithPoints() throws Exception {
		login(serverSignUp("pat", "secret1"));
		MoaiCityServerStandIn.setPoint("pat", 150);
		MoaiCitySdkUtils.syncData(mContext);

		final StoreActivity s = openStore();
		assertTrue(shown(s, R.id.store_layout));
		assertEquals("150", text(s, R.id.store_user_point));
		final ListView list = s.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View gold = row(list, 0);
		assertEquals("Gold gem (test)", ((TextView) gold.findViewById(R.id.product_item_name)).getText());
		assertEquals("x 5", ((TextView) gold.findViewById(R.id.product_count)).getText());
		Button buy = (Button) gold.findViewById(R.id.product_item_buy);
		assertEquals("100", buy.getText());
		assertTrue(buy.isEnabled());

		assertTrue(buy.performClick());
		assertEquals("50", text(s, R.id.store_user_point));
		gold = row(list, 0);
		assertEquals("x 4", ((TextView) gold.findViewById(R.id.product_count)).getText());
		assertFalse(gold.findViewById(R.id.product_item_buy).isEnabled());
		assertFalse(row(list, 1).findViewById(R.id.product_item_buy).isEnabled());

		// The store's sync took the purchase up to the server: none is left to upload, and a later
		// sync keeps it.
		waitForSync();
		assertEquals(0, UserItemPool.getBuys(mContext).length());
		MoaiCitySdkUtils.syncData(mContext);
		assertEquals(50, UserPointPool.getUserPoint().getPoint());
		assertEquals(1, UserItemPool.getUserItemCount("raraku_gem_gold_test"));
	}

	@Test
	public void buysNotYetUploadedStayInTheCountsAndPoints() throws Exception {
		login(serverSignUp("pat", "secret1"));
		MoaiCityServerStandIn.setPoint("pat", 230);
		MoaiCitySdkUtils.syncData(mContext);
		// Bought offline: the buy waits for the next sync, and the store then loads the server's items.
		assertTrue(UserItemPool.buy(mContext, "raraku_gem_gold_test"));
		final StoreActivity s = openStore();
		assertEquals("130", text(s, R.id.store_user_point));
		assertEquals("x 4", ((TextView) row(s.getListView(), 0).findViewById(R.id.product_count)).getText());

		// A buy made while a sync waits for the server's answer (the stand-in's lock holds it back)
		// stays counted and paid.
		synchronized (MoaiCityServerStandIn.class) {
			MoaiCitySdkUtils.startSync(mContext);
			Thread.sleep(500);
			assertTrue(UserItemPool.buy(mContext, "raraku_gem_gold_test"));
		}
		waitForSync();
		assertEquals(30, UserPointPool.getUserPoint().getPoint());
		assertEquals(2, UserItemPool.getUserItemCount("raraku_gem_gold_test"));
	}
}
