package jp.co.galterix.android;

/**
 * トラッカー
 */
public interface e {
}
