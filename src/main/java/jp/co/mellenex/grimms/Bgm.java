/*
 * Names each background music track by its sound file name, which toString returns.
 */
package jp.co.mellenex.grimms;

/**
 * 音楽IDを示す列挙型.
 */
public enum Bgm {
    kTest("intro.ogg");

    private final String fileName;

    private Bgm(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final String toString() {
        return fileName;
    }
}
