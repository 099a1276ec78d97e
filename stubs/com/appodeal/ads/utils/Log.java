// Stand-in for the Appodeal SDK's log levels (not served here).
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel {none, debug, verbose}
}
