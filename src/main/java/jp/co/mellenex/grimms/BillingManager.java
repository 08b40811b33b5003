/*
 * Wraps the in-app billing service behind four AsyncTasks: product details lookup, starting a
 * purchase, reading owned purchases page by page, and consuming a purchase. Each task gets its
 * context, the bound service and its listeners through its constructor and queries the service in
 * doInBackground. In onPostExecute it reports a result code plus data, and if cancelled it calls
 * its CancelListener instead. Result codes mix the service's own codes with the negative app
 * codes, and every service Bundle goes through responseCode first. The manager's own fields hold
 * the connection state that dispose tears down.
 */
package jp.co.mellenex.grimms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * アプリ内課金(Play Billing API v3, "inapp")の窓口.
 * 各タスクはワーカースレッドで課金サービスに問い合わせ、結果をUIスレッドでリスナーに返す.
 * サービス未接続(null)やRemoteExceptionは例外にせず RESULT_MANAGER_NULL で返す.
 */
public final class BillingManager {

    /** 課金APIの成功コード. */
    public static final Integer RESPONSE_OK = 0;
    /**
     * Equal to RESPONSE_OK, so a success from the service and a success from a task compare the
     * same, and callers test one value.
     */
    public static final Integer RESULT_SUCCESS = 0;
    /** 以下はアプリ独自のコード. 課金APIのコード(0〜8)と重ならないよう負値. */
    public static final Integer RESULT_CANCELLED = -1;
    public static final Integer RESULT_INVALID_REQUEST = -2;
    public static final Integer RESULT_JSON_ERROR = -3;
    public static final Integer RESULT_PAYLOAD_MISMATCH = -4;
    public static final Integer RESULT_NO_PURCHASE_DATA = -5;
    public static final Integer RESULT_MANAGER_NULL = -6;

    /**
     * Every service call passes this as the API version and ITEM_TYPE as the item type.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE = "inapp";
    /** 購入画面の結果を onActivityResult で受け取るリクエストコード. */
    static final int REQUEST_PURCHASE = 1001;

    /**
     * Connection state. dispose unbinds serviceConnection from context and then clears all three
     * fields. The tasks never read these fields; they use the service and context given to their
     * constructors.
     */
    Context context = null;
    IInAppBillingService service = null;
    ServiceConnection serviceConnection = null;
    PurchaseListener purchaseListener = null;
    String developerPayload = null;
    String productId = null;
    /**
     * Product details keyed by product id. ProductListTask fills whichever map its constructor
     * receives.
     */
    HashMap<String, JSONObject> skuDetailsMap = null;

    /**
     * A cancelled task calls this from onCancelled in place of its result listener.
     */
    public interface CancelListener {
        void onCancel();
    }

    public interface PurchaseListener {
        void onPurchaseResult(Integer resCode, PurchaseData data);
    }

    public interface HistoryListener {
        void onHistoryResult(Integer resCode, ArrayList<PurchaseData> history, String message);
    }

    /**
     * message carries one of three things: the JSON details array from ProductListTask, the
     * purchase token from ConsumeTask, or a short error text.
     */
    public interface StringResultListener {
        void onResult(Integer resCode, String message);
    }

    /** 購入1件分(購入原文, 署名, 購入トークン). */
    public static final class PurchaseData {
        /**
         * Taken from INAPP_PURCHASE_ITEM_LIST when that list has an entry at this index, otherwise
         * from the productId field of purchaseData.
         */
        public String productId;
        /**
         * The raw purchase JSON, kept unparsed next to its signature.
         */
        public String purchaseData;
        public String signature;
        public String purchaseToken;
    }

    /**
     * サービスとの接続を解除する. 接続していなければ何もしない.
     */
    public void dispose() {
        // Unbinding needs both fields. A manager that never bound skips straight to clearing.
        if (context != null && serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // 未接続
            }
        }
        // The fields are cleared even when unbinding threw, so calling dispose twice does no harm.
        serviceConnection = null;
        service = null;
        context = null;
    }

    public static String createDeveloperPayload() {
        // A random UUID string, different on every call. PurchaseTask passes it to getBuyIntent
        // when it is given as the payload.
        return UUID.randomUUID().toString();
    }

    /** RESPONSE_CODE は Integer / Long のどちらでも来うる. 無ければ成功扱い, Bundle が無ければエラー. */
    static int responseCode(Bundle b) {
        if (b == null) {
            return RESULT_MANAGER_NULL;
        }
        Object o = b.get("RESPONSE_CODE");
        // Example: a Long 1 and an Integer 1 both give 1. A value of any non-Number type counts as
        // success.
        return (o instanceof Number) ? ((Number) o).intValue() : RESPONSE_OK;
    }

    /**
     * 商品情報の問い合わせ. json は {"product_list":["id1","id2",...]}.
     * 成功時は詳細(JSONオブジェクト)の配列を文字列で返し、各詳細を skuDetailsMap に商品IDで保持する.
     */
    public final class ProductListTask extends AsyncTask<Void, Void, Integer> {
        /**
         * These fields hide the manager's own context and service, so the task uses only what its
         * constructor received.
         */
        private final Context context;
        private final IInAppBillingService service;
        private final String json;
        private final StringResultListener resultListener;
        private final CancelListener cancelListener;
        private final HashMap<String, JSONObject> map;
        /**
         * Filled in doInBackground and copied into map in onPostExecute, so the map is only
         * touched on the UI thread.
         */
        private final ArrayList<JSONObject> details = new ArrayList<>();
        private String message = "";

        public ProductListTask(Context context, IInAppBillingService service, String json,
                               StringResultListener resultListener, CancelListener cancelListener,
                               HashMap<String, JSONObject> skuDetailsMap) {
            this.context = context;
            this.service = service;
            this.json = json;
            this.resultListener = resultListener;
            this.cancelListener = cancelListener;
            this.map = skuDetailsMap;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ArrayList<String> ids = new ArrayList<>();
            try {
                // Malformed JSON, a missing product_list, or a non-string entry ends the task with
                // RESULT_JSON_ERROR. This check runs before the null-service check.
                JSONArray list = new JSONObject(json).getJSONArray("product_list");
                for (int i = 0; i < list.length(); i++) {
                    ids.add(list.getString(i));
                }
            } catch (JSONException e) {
                message = "json error.";
                return RESULT_JSON_ERROR;
            }
            if (service == null) {
                message = "service is null.";
                return RESULT_MANAGER_NULL;
            }
            try {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", ids);
                // Example: {"product_list":["a","b"]} sends ITEM_ID_LIST [a, b]. A null Bundle
                // becomes RESULT_MANAGER_NULL through responseCode and is returned as is.
                Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE, query);
                int code = responseCode(skuDetails);
                if (code != RESPONSE_OK) {
                    message = "get sku details failed.";
                    return code;
                }
                // A missing DETAILS_LIST still counts as success, with the message "[]".
                ArrayList<String> list = skuDetails.getStringArrayList("DETAILS_LIST");
                JSONArray answer = new JSONArray();
                if (list != null) {
                    for (String s : list) {
                        JSONObject o = new JSONObject(s);
                        details.add(o);
                        answer.put(o);
                    }
                }
                // On success the message is the JSON array text of the details, in the service's
                // order.
                message = answer.toString();
                return RESULT_SUCCESS;
            } catch (JSONException e) {
                message = "json error.";
                return RESULT_JSON_ERROR;
            } catch (Exception e) {
                // RemoteException など
                message = "service error.";
                return RESULT_MANAGER_NULL;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Runs for every result code, so details parsed before a JSON error partway through
            // the list are still stored. Each entry is keyed by its productId, and a later
            // duplicate id replaces the earlier one.
            if (map != null) {
                for (JSONObject o : details) {
                    map.put(o.optString("productId"), o);
                }
            }
            if (resultListener != null) {
                resultListener.onResult(code, message);
            }
        }

        @Override
        protected void onCancelled() {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    /**
     * 購入要求. 購入画面をリクエストコード1001で開き、結果は MainActivity.onActivityResult で処理する.
     * サービスが断った場合はそのコードを purchaseListener に返す.
     */
    public final class PurchaseTask extends AsyncTask<Void, Void, Integer> {
        private final Context context;
        private final IInAppBillingService service;
        private final String itemId;
        private final String payload;
        private final PurchaseListener listener;
        private final CancelListener cancelListener;
        /**
         * Set only when doInBackground returns RESULT_SUCCESS, and onPostExecute reads it only in
         * that case.
         */
        private PendingIntent buyIntent;

        public PurchaseTask(Context context, IInAppBillingService service, String itemId, String developerPayload,
                            PurchaseListener purchaseListener, CancelListener cancelListener) {
            this.context = context;
            this.service = service;
            this.itemId = itemId;
            this.payload = developerPayload;
            this.listener = purchaseListener;
            this.cancelListener = cancelListener;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (service == null) {
                return RESULT_MANAGER_NULL;
            }
            try {
                Bundle b = service.getBuyIntent(API_VERSION, context.getPackageName(), itemId, ITEM_TYPE, payload);
                int code = responseCode(b);
                if (code != RESPONSE_OK) {
                    return code;
                }
                // A success code that comes without a BUY_INTENT is reported as
                // RESULT_INVALID_REQUEST.
                buyIntent = b.getParcelable("BUY_INTENT");
                return (buyIntent != null) ? RESULT_SUCCESS : RESULT_INVALID_REQUEST;
            } catch (Exception e) {
                return RESULT_MANAGER_NULL;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            if (code.intValue() == RESULT_SUCCESS) {
                try {
                    // 購入画面を開く(結果は onActivityResult へ)
                    ((Activity) context).startIntentSenderForResult(buyIntent.getIntentSender(),
                            REQUEST_PURCHASE, new Intent(), 0, 0, 0);
                    // Returning here skips the listener, so a successful launch is never reported
                    // through PurchaseListener.
                    return;
                } catch (Exception e) {
                    // A context that is not an Activity fails the cast, and a launch that throws
                    // is caught too. Both turn the result into RESULT_INVALID_REQUEST.
                    code = RESULT_INVALID_REQUEST;
                }
            }
            // Reached only on failure, including a failed launch, and data is always null here.
            if (listener != null) {
                listener.onPurchaseResult(code, null);
            }
        }

        @Override
        protected void onCancelled() {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    /**
     * 購入履歴(所有中のアイテム)の取得. 続きがあれば INAPP_CONTINUATION_TOKEN で全件読む.
     */
    public static final class HistoryTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Unlike the other tasks this class is static, so it can be created without a manager
         * instance.
         */
        private final Context context;
        private final IInAppBillingService service;
        private final HistoryListener listener;
        private final CancelListener cancelListener;
        /**
         * Collects entries across every page and is handed to the listener only on success.
         */
        private final ArrayList<PurchaseData> history = new ArrayList<>();
        private String message = "check history finished.";

        public HistoryTask(Context context, IInAppBillingService service, HistoryListener historyListener,
                           CancelListener cancelListener) {
            this.context = context;
            this.service = service;
            this.listener = historyListener;
            this.cancelListener = cancelListener;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (service == null) {
                message = "service is null.";
                return RESULT_MANAGER_NULL;
            }
            // A null token asks for the first page, and each page's token asks for the next one.
            String continuation = null;
            try {
                do {
                    Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, continuation);
                    int code = responseCode(owned);
                    if (code != RESPONSE_OK) {
                        message = "get purchases failed.";
                        return code;
                    }
                    ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // 何も所有していなければリストは空(または無し)
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    if (signatures == null) {
                        signatures = new ArrayList<>();
                    }
                    // Data and signatures pair by index. If their sizes differ, the whole read
                    // stops with RESULT_NO_PURCHASE_DATA and pages already read are discarded.
                    if (data.size() != signatures.size()) {
                        message = "no purchase data.";
                        return RESULT_NO_PURCHASE_DATA;
                    }
                    for (int i = 0; i < data.size(); i++) {
                        PurchaseData p = new PurchaseData();
                        p.purchaseData = data.get(i);
                        p.signature = signatures.get(i);
                        JSONObject o = new JSONObject(p.purchaseData);
                        // getString throws when purchaseToken is missing, which ends the task with
                        // RESULT_JSON_ERROR.
                        p.purchaseToken = o.getString("purchaseToken");
                        // Example: with items [a] and two data entries, entry 0 takes a and entry
                        // 1 takes the productId from its own JSON.
                        p.productId = (items != null && i < items.size()) ? items.get(i) : o.optString("productId");
                        history.add(p);
                    }
                    // Example: tokens "t1" and then null mean two pages are read. An empty token
                    // also ends the loop.
                    continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
                } while (continuation != null && !continuation.isEmpty());
                return RESULT_SUCCESS;
            } catch (JSONException e) {
                message = "json error.";
                return RESULT_JSON_ERROR;
            } catch (Exception e) {
                message = "service error.";
                return RESULT_MANAGER_NULL;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            if (listener != null) {
                // history is passed only for RESULT_SUCCESS. Every other code gets null together
                // with the error message.
                listener.onHistoryResult(code, code.intValue() == RESULT_SUCCESS ? history : null, message);
            }
        }

        @Override
        protected void onCancelled() {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    /**
     * 購入済みアイテムの消費. サービスのコードをそのまま返す.
     */
    public final class ConsumeTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Takes a package name rather than a context, so this task needs no context at all.
         */
        private final String packageName;
        private final IInAppBillingService service;
        private final String purchaseToken;
        private final StringResultListener resultListener;
        private final CancelListener cancelListener;

        public ConsumeTask(String packageName, IInAppBillingService service, String purchaseToken,
                           StringResultListener resultListener, CancelListener cancelListener) {
            this.packageName = packageName;
            this.service = service;
            this.purchaseToken = purchaseToken;
            this.resultListener = resultListener;
            this.cancelListener = cancelListener;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (service == null) {
                return RESULT_MANAGER_NULL;
            }
            try {
                // The service's response code is returned unchanged, so callers compare it with
                // RESPONSE_OK.
                return service.consumePurchase(API_VERSION, packageName, purchaseToken);
            } catch (Exception e) {
                return RESULT_MANAGER_NULL;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            if (resultListener != null) {
                // The token comes back as the message, so on success or failure the caller can
                // tell which purchase the code belongs to.
                resultListener.onResult(code, purchaseToken);
            }
        }

        @Override
        protected void onCancelled() {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }
}
