package jp.co.mellenex.grimms;

import java.util.EventListener;

/**
 * ベースリスナー.
 */
public interface BaseListener extends EventListener {}
