/*
 * Maps each voice constant to an ogg file name that toString returns, so kTest becomes a56.ogg.
 */
package jp.co.mellenex.grimms;

public enum Voice {
    kTest("a56.ogg"),
    ;

    /** ファイル名. */
    private final String fileName;

    /**
     * コンストラクタ.
     * @param name 名前
     */
    private Voice(final String name) {
        this.fileName = name;
    }

    @Override
    public final String toString() {
        return this.fileName;
    }

}
