// Stand-in for the Facebook SDK app-events logger: records events ("event NAME") and purchases
// ("purchase AMOUNT CURRENCY") in LOGGED.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String event, Bundle params) {
        // Keeps only the name; params are dropped and nothing is sent, unlike the SDK.
        LOGGED.add("event " + event);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params, boolean implicit) {
        LOGGED.add("purchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
