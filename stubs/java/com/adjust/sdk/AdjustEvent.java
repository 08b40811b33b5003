// Stand-in for the Adjust SDK's event: token plus optional revenue and currency.
package com.adjust.sdk;

public final class AdjustEvent {
    public final String token;
    public Double revenue;
    public String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
