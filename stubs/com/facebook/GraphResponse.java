// Stand-in for the Facebook SDK's GraphResponse (not served here).
package com.facebook;

public class GraphResponse {
}
