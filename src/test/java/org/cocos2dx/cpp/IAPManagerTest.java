/*
 * Checks IAPManager against the BillingClient on the class path: connection and prices, failed and
 * paid purchases, and restoring remove-ads. Owned purchases live in a static list that survives
 * between tests, so each test empties it first. Purchases are paid only through TestPurchases. A
 * paid purchase reaches IAPManager through its own client's listener, found by reflection. Results
 * are read from the NativeGame log and from RemovedAds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPurchases;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {
    @Before
    public void ownNothing() {
        TestPurchases.owned().clear();
    }

    private static void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static List<String> events() {
        return FIRManagerTest.logs("NativeGame");
    }

    /** Hands a paid purchase to the client that the game's IAPManager started. */
    private static void completePurchase(Purchase purchase) throws ReflectiveOperationException {
        // iapManager is read as a static field through get(null), and billingClient as a field of
        // that instance; renaming either field breaks this helper.
        Field manager = IAPManager.class.getDeclaredField("iapManager");
        Field client = IAPManager.class.getDeclaredField("billingClient");
        manager.setAccessible(true);
        client.setAccessible(true);
        TestPurchases.complete((BillingClient) client.get(manager.get(null)), purchase);
    }

    @Test
    public void connectsAndPricesConfiguredProducts() {
        startGame();
        assertTrue(IAPManager.Is_Initialized());
        assertEquals("$1.99", IAPManager.Get_Product_Price("remove_ads"));
        assertEquals("$0.99", IAPManager.Get_Product_Price("gems_small"));
        // An empty string, not null, is expected for noads_pack.
        assertEquals("", IAPManager.Get_Product_Price("noads_pack"));
    }

    @Test
    public void unpaidOrUnknownPurchaseFails() {
        startGame();
        IAPManager.Purchase_Product("remove_ads");
        IAPManager.Purchase_Product("golden_crown");
        // Each call is expected to send one iap_success=false event; remove_ads fails because the
        // client's flow reports USER_CANCELED.
        assertEquals(List.of("iap_success=false", "iap_success=false"), events());
        assertFalse(IAPManager.RemovedAds());
    }

    @Test
    public void paidProductIsConsumedAndPaidRemoveAdsAcknowledged() throws Exception {
        startGame();
        Purchase gems = TestPurchases.pay("gems_pack_1");
        completePurchase(gems);
        assertFalse(IAPManager.RemovedAds());
        // Consuming gems_pack_1 is expected to drop it from the owned list.
        assertTrue(TestPurchases.owned().isEmpty());

        Purchase removeAds = TestPurchases.pay("noads_pack");
        completePurchase(removeAds);
        assertTrue(IAPManager.RemovedAds());
        assertTrue(removeAds.isAcknowledged());
        // noads_pack stays owned because it is acknowledged rather than consumed.
        assertEquals(List.of(removeAds), TestPurchases.owned());
        assertEquals(List.of("iap_success=true", "iap_success=true"), events());
    }

    @Test
    public void restoreRemoveAdsAnswersWhatIsOwned() {
        startGame();
        IAPManager.RestoreRemoveAds();
        // pay adds to the owned list without any purchase flow, so only the second restore sees
        // it.
        TestPurchases.pay("noads_pack");
        IAPManager.RestoreRemoveAds();
        assertEquals(List.of("iap_restore_success=false", "iap_restore_success=true"), events());
        assertEquals("Restored All Purchases", ShadowToast.getTextOfLatestToast());
        assertTrue(IAPManager.RemovedAds());
    }

    @Test
    public void connectingRestoresRemoveAdsSilently() {
        // The purchase is owned before the client connects, so the connection alone is expected to
        // restore remove-ads without sending any NativeGame event.
        TestPurchases.pay("noads_pack");
        startGame();
        assertTrue(IAPManager.RemovedAds());
        assertTrue(events().isEmpty());
    }
}
