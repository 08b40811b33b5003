/*
 * Tests the store commands of MainActivity against BillingServiceStandIn. Work runs off the main
 * thread and reports on the main looper, so each result is awaited by idling the looper and
 * polling ShadowNative.calls for the latest matching call. A buy is played through the purchase
 * screen's IntentSender request and then delivered back with callOnActivityResult; results are
 * checked by their numeric code, their payload, and the Adjust and Firebase events they record.
 */
package jp.co.mellenex.grimms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.BillingServiceStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import jp.co.mellenex.grimms.MainActivity.Commands;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static final String GEM = "gem";

    /** ShadowNative's @Resetter is not run for a shadow from robolectric.properties: calls outlive a test. */
    @Before
    public void reset() {
        ShadowNative.reset();
        // Clears the events recorded by earlier tests so that checks on the last event see this
        // test's purchase.
        Adjust.events.clear();
        FirebaseAnalytics.events.clear();
    }

    /** Idles the main looper (where the store tasks report) until what is there. */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep gives at least five seconds before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static ShadowNative.Call result(String name) throws InterruptedException {
        return await(() -> {
            // Store tasks may add calls from other threads, so the list is read under its lock.
            synchronized (ShadowNative.calls) {
                // reduce keeps the last match, so a repeated command is judged by its newest
                // result.
                return ShadowNative.calls.stream().filter(c -> c.name.equals(name)).reduce((a, b) -> b).orElse(null);
            }
        });
    }

    /** Starts an allowed buy of GEM and plays the store's purchase screen up to its result Intent. */
    private static Intent buy(MainActivity activity, String payload) throws InterruptedException {
        // Without this allowance the service refuses the buy, as the first test shows.
        BillingServiceStandIn.current.allowPurchase(GEM);
        activity.requestStore(Commands.STORE_BUY_PRODUCT, "{\"item_id\":\"gem\",\"developer_payload\":\"" + payload + "\"}");
        // Waits until the activity has started the purchase screen's IntentSender.
        ShadowActivity.IntentSenderRequest screen = await(() -> shadowOf(activity).getLastIntentSenderRequest());
        // 1001 is also the request code later handed to callOnActivityResult.
        assertEquals(1001, screen.requestCode);
        // Returns the Intent the purchase screen would send back; the buy's result comes only when
        // that Intent is delivered.
        return BillingServiceStandIn.current.completePurchase();
    }

    private static MainActivity launchWithGem() {
        MainActivity activity = Launch.launch().get();
        // 120_000_000 micros is a price of 120 JPY.
        BillingServiceStandIn.current.addProduct(GEM, 120_000_000L, "JPY");
        return activity;
    }

    @Test
    public void unpaidBuyGetsServiceRefusal() throws Exception {
        launchWithGem().requestStore(Commands.STORE_BUY_PRODUCT, "{\"item_id\":\"gem\",\"developer_payload\":\"p\"}");
        ShadowNative.Call call = result("notifyStoreBuyProductResult");
        // A refusal gives code 3 and an empty purchase string.
        assertEquals(3, call.args[0]);
        assertEquals("", call.args[1]);
    }

    @Test
    public void productListAnswersDetailsAndKeepsThem() throws Exception {
        MainActivity activity = launchWithGem();
        // Only known products come back: "none" is dropped, leaving one detail.
        activity.requestStore(Commands.SOTRE_CHECK_PRODUCT_LIST, "{\"product_list\":[\"gem\",\"none\"]}");
        ShadowNative.Call call = result("notifyStoreCheckProductListResult");
        assertEquals(0, call.args[0]);
        JSONArray details = new JSONArray((String) call.args[1]);
        assertEquals(1, details.length());
        assertEquals(GEM, details.getJSONObject(0).getString("productId"));
        assertEquals(120_000_000L, details.getJSONObject(0).getLong("price_amount_micros"));

        Field billing = MainActivity.class.getDeclaredField("billing");
        billing.setAccessible(true);
        // The fetched details are also kept in the manager's skuDetailsMap, keyed by product id.
        assertEquals("JPY", ((BillingManager) billing.get(activity)).skuDetailsMap.get(GEM).getString("price_currency_code"));
    }

    @Test
    public void allowedPurchaseSucceedsThroughActivityResult() throws Exception {
        MainActivity activity = launchWithGem();
        activity.requestStore(Commands.SOTRE_CHECK_PRODUCT_LIST, "{\"product_list\":[\"gem\"]}");
        // The details are fetched and kept before buying; the revenue checked below, 120.0, is the
        // 120_000_000 micros price divided by a million.
        result("notifyStoreCheckProductListResult");

        Intent data = buy(activity, "p1");
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, data);
        ShadowNative.Call call = result("notifyStoreBuyProductResult");
        assertEquals(0, call.args[0]);
        // The purchase JSON reaches the engine Base64-encoded, followed by the signature and the
        // purchase token.
        String purchase = new String(Base64.decode((String) call.args[1], Base64.DEFAULT));
        assertEquals(data.getStringExtra("INAPP_PURCHASE_DATA"), purchase);
        assertEquals("p1", new JSONObject(purchase).getString("developerPayload"));
        assertEquals(data.getStringExtra("INAPP_DATA_SIGNATURE"), call.args[2]);
        assertEquals(new JSONObject(purchase).getString("purchaseToken"), call.args[3]);

        AdjustEvent event = Adjust.events.get(Adjust.events.size() - 1);
        // A successful buy records an Adjust "purchase" event with price and currency, and a
        // Firebase PurchaseEvent.
        assertEquals("purchase", event.token);
        assertEquals(120.0, event.revenue, 0);
        assertEquals("JPY", event.currency);
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.name.equals("PurchaseEvent")));
    }

    @Test
    public void purchaseScreenCancelledWithoutDataIsInvalidRequest() throws Exception {
        MainActivity activity = launchWithGem();
        buy(activity, "p1");
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        // A cancelled screen with no data gives -2.
        assertEquals(-2, result("notifyStoreBuyProductResult").args[0]);
    }

    @Test
    public void purchaseWithOtherPayloadIsMismatch() throws Exception {
        MainActivity activity = launchWithGem();
        Intent data = buy(activity, "p1");
        // Changes the payload in the returned purchase, so it no longer matches the requested
        // "p1".
        JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).put("developerPayload", "p2");
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, data);
        // A payload mismatch gives -4.
        assertEquals(-4, result("notifyStoreBuyProductResult").args[0]);
    }

    @Test
    public void badJsonIsJsonError() throws Exception {
        MainActivity activity = Launch.launch().get();
        // Three malformed inputs, each answered -3: a truncated object, an array in place of an
        // object, and a string in place of the product_list array.
        activity.requestStore(Commands.STORE_BUY_PRODUCT, "{\"item_id\":");
        activity.requestStore(Commands.STORE_CONSUME_PRODUCT, "[]");
        activity.requestStore(Commands.SOTRE_CHECK_PRODUCT_LIST, "{\"product_list\":\"gem\"}");
        assertEquals(-3, result("notifyStoreBuyProductResult").args[0]);
        assertEquals(-3, result("notifyStoreConsumeProductResult").args[0]);
        assertEquals(-3, result("notifyStoreCheckProductListResult").args[0]);
    }

    @Test
    public void historyListsPurchaseAndConsumeUsesItsToken() throws Exception {
        MainActivity activity = launchWithGem();
        Intent data = buy(activity, "p1");
        // The purchase counts as owned once the service completed it, even though its result
        // Intent was never delivered.
        activity.requestStore(Commands.STORE_CHECK_HISTORY, null);
        ShadowNative.Call history = result("notifyStoreCheckHistoryResult");
        assertEquals(0, history.args[0]);
        assertFalse(((String) history.args[1]).contains("\n"));  // Base64 of a long purchase stays on one line
        JSONArray owned = new JSONArray((String) history.args[1]);
        assertEquals(1, owned.length());
        JSONObject item = owned.getJSONObject(0);
        assertEquals(data.getStringExtra("INAPP_PURCHASE_DATA"),
                new String(Base64.decode(item.getString("purchase_data"), Base64.DEFAULT)));
        assertEquals(data.getStringExtra("INAPP_DATA_SIGNATURE"), item.getString("data_signature"));

        String token = item.getString("purchase_token");
        // Consumes with the token read back from the history.
        activity.requestStore(Commands.STORE_CONSUME_PRODUCT, "{\"purchase_token\":\"" + token + "\"}");
        ShadowNative.Call consume = result("notifyStoreConsumeProductResult");
        assertEquals(0, consume.args[0]);
        assertEquals("consume product finished", consume.args[1]);
        // The token must reach the service's consumePurchase unchanged.
        assertTrue(BillingServiceStandIn.current.calls.contains("consumePurchase " + token));
    }

    @Test
    public void withoutBoundServiceTasksAnswerManagerNull() throws Exception {
        // Built directly rather than through Launch, so no billing service is bound and every
        // store request answers -6.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.requestStore(Commands.STORE_BUY_PRODUCT, "{\"item_id\":\"gem\",\"developer_payload\":\"p\"}");
        activity.requestStore(Commands.STORE_CHECK_HISTORY, null);
        activity.requestStore(Commands.STORE_CONSUME_PRODUCT, "{\"purchase_token\":\"t\"}");
        activity.requestStore(Commands.SOTRE_CHECK_PRODUCT_LIST, "{\"product_list\":[\"gem\"]}");
        assertEquals(-6, result("notifyStoreBuyProductResult").args[0]);
        assertEquals(-6, result("notifyStoreCheckHistoryResult").args[0]);
        assertEquals(-6, result("notifyStoreConsumeProductResult").args[0]);
        assertEquals(-6, result("notifyStoreCheckProductListResult").args[0]);
    }
}
