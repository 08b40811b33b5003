package jp.co.galterix.android;

/**
 * トラッカー
 */
public interface Tracker {
}
