/*
 * Maps each sound-effect constant to an ogg file name. toString returns that name rather than the
 * constant's name, so kTest prints as select_01.ogg.
 */
package jp.co.mellenex.grimms;

public enum Se {
    kTest("select_01.ogg"),
    ;

    /** ファイル名. */
    private final String fileName;

    /**
     * コンストラクタ.
     * @param name 名前
     */
    private Se(final String name) {
        this.fileName = name;
    }

    @Override
    public final String toString() {
        return this.fileName;
    }

}
