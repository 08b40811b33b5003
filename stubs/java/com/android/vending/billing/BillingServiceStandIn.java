// Stand-in for the store's in-app billing service: unpaid by default, records what it is asked.
// getBuyIntent codes: unknown product 4, already owned 7, known but not allowed by the test 3.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static volatile BillingServiceStandIn current;
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Context context;
    private final Map<String, String> products = new LinkedHashMap<>();
    private final List<String> allowed = new ArrayList<>();
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private String[] pending;
    private int serial;

    public BillingServiceStandIn(Context context) {
        this.context = context;
        current = this;
    }

    public synchronized void addProduct(String productId, long priceMicros, String currency) {
        try {
            JSONObject o = new JSONObject().put("productId", productId).put("type", "inapp")
                    .put("price", String.format(Locale.US, "%.2f %s", priceMicros / 1e6, currency))
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                    .put("title", productId).put("description", "");
            products.put(productId, o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the next getBuyIntent for this known product succeed. */
    public synchronized void allowPurchase(String productId) {
        allowed.add(productId);
    }

    /** Plays the purchase screen: the result Intent of the last allowed buy intent; the item becomes owned. */
    public synchronized Intent completePurchase() {
        if (pending == null) {
            throw new IllegalStateException("no purchase in progress");
        }
        String[] p = pending;
        pending = null;
        owned.put(p[2], p);
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[1])
                .putExtra("INAPP_DATA_SIGNATURE", p[3]);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // type is ignored, so the same inapp details come back when subscriptions are asked for.
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        calls.add("getSkuDetails " + ids);
        Bundle b = new Bundle();
        if (ids == null) {
            b.putInt("RESPONSE_CODE", 5);
            return b;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            if (products.containsKey(id)) {
                details.add(products.get(id));
            }
        }
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        calls.add("getBuyIntent " + sku + " " + developerPayload);
        Bundle b = new Bundle();
        // apiVersion and type are never checked here, unlike the store service, which rejects
        // unsupported ones.
        int code = !products.containsKey(sku) ? 4 : ownedSku(sku) ? 7 : !allowed.remove(sku) ? 3 : 0;
        b.putInt("RESPONSE_CODE", code);
        if (code != 0) {
            return b;
        }
        int n = ++serial;
        String token = "token-" + n;
        try {
            String data = new JSONObject().put("orderId", "order-" + n).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            pending = new String[] {sku, data, token, "signature-" + n};
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(context.getPackageName());
        // The buy intent opens an app-local action rather than the store's purchase screen;
        // completePurchase supplies that screen's result.
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, n, screen, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        calls.add("getPurchases");
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] p : owned.values()) {
            items.add(p[0]);
            data.add(p[1]);
            signatures.add(p[3]);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        // Always one page: continuationToken is ignored and no token is returned, whereas the
        // store may page long lists.
        b.putString("INAPP_CONTINUATION_TOKEN", null);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        calls.add("consumePurchase " + purchaseToken);
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private boolean ownedSku(String sku) {
        for (String[] p : owned.values()) {
            if (p[0].equals(sku)) {
                return true;
            }
        }
        return false;
    }
}
