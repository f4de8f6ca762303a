/*
 * Exposes three strings produced by native methods of the Handler library, which is loaded once
 * when the class initializes. Each wrapper returns an empty string when its native call throws an
 * Exception, and only the first value is reformatted.
 */
package com.fenlelin.telegramPro.data.access;

public class NativeWrapper {
    static {
        System.loadLibrary("Handler");
    }
    public final native String First();

    public String getFirstFormatted() {
        try {
            String originalValue = First();
            // The dot sits inside a character class so it matches literally, for example "1.2.3"
            // becomes "1-2-3".
            String pattern = "[.]";
            return originalValue.replaceAll(pattern, "-");
        } catch (Exception err) {
            return "";
        }
    }
    public final native String Second();

    public String getSecondValue() {
        try {
            return Second();
        } catch (Exception err) {
            return "";
        }
    }

    public final native String Third();

    public String getThirdValue() {
        try {
            return Third();
        } catch (Exception err) {
            return "";
        }
    }
}
