// Stand-in for the Appodeal SDK's initialization error (not served here).
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {
}
