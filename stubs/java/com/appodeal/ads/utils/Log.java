// Stand-in for the Appodeal ad SDK (not served): its log levels.
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel {none, debug, verbose}
}
