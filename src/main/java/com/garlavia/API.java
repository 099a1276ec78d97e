/*
 * Builds signed requests for a remote JSON API and checks the signatures on its replies.
 * apiPreProcess combines the caller's action and JSON data with fixed values and GarlaviaSdk's
 * static fields, then adds an MD5 signature. request sends these parameters through Request,
 * either blocking or by wrapping the caller's Callback in a RequestCallback. apiPostProcess turns
 * the raw reply into an object with result, resultCode and data. It substitutes a failure object
 * when the reply is empty, cannot be parsed or fails its hash check.
 */
package com.garlavia;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class API {
    // The server's address; the system property garlavia.api.url points it elsewhere.
    private static final String URL = "https://oapi.sdkhost.example/devsdk/v15/";

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or an empty string if the
     * digest step throws.
     */
    private static String md5(String input) {
        StringBuilder stringBuilder = new StringBuilder();
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(input.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
        for (byte b : digest) {
            int v = b & 0xff;
            // Integer.toHexString drops leading zeros, so a byte of 0x0a would become "a"; padding
            // keeps two characters per byte.
            if (v < 16) {
                stringBuilder.append('0');
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

    // Joins the values in key order with '|', appends the secret and hashes the result.
    private static String hash(Map<String, String> params) {
        // A TreeSet orders the keys so the signature does not depend on HashMap iteration order.
        // For {a:"1", b:null, c:"3"} the input is "1||3" followed by the secret, because a null
        // value adds nothing between its separators.
        Set<String> keys = new TreeSet<String>(params.keySet());
        boolean first = true;
        String strHash = "";
        for (String key : keys) {
            String val = params.get(key);
            if (first) {
                first = false;
            }else{
                strHash += "|";
            }
            strHash += val == null ? "" : val;
        }
        strHash += GarlaviaSdk.secret;
        return md5(strHash);
    }

    private static Map<String, String> apiPreProcess(String action, JSONObject data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("appKey", GarlaviaSdk.appKey);
        params.put("data", data.toString());
        params.put("uid", GarlaviaSdk.uid);
        params.put("lang", GarlaviaSdk.lang);
        params.put("store", "google_play");
        params.put("deviceId", GarlaviaSdk.deviceId);
        params.put("version", "28");
        params.put("appVersionCode", GarlaviaSdk.appVersionCode);
        // The hash is computed before its own entry is added, so it covers only the nine other
        // parameters.
        params.put("hash", API.hash(params));
        return params;
    }

    protected static JSONObject apiPostProcess(String response) {
        JSONObject r = new JSONObject();
        try {
            // request_1 marks an empty reply.
            if (response == "") {
                r.put("result", false);
                r.put("resultCode", "request_1");
                r.put("data", new JSONObject());
                return r;
            }
            JSONObject responseJson = new JSONObject(response);
            // Only data, result and resultCode are signed by the server, so the check hashes
            // "data|result|resultCode" plus the secret in key order.
            Map<String, String> params = new HashMap<String, String>();
            params.put("result", responseJson.getString("result"));
            params.put("resultCode", responseJson.getString("resultCode"));
            params.put("data", responseJson.getString("data"));
            String data = responseJson.getString("data");
            boolean result = responseJson.getString("result").compareTo("true") == 0;
            r.put("result", result);
            r.put("resultCode", responseJson.getString("resultCode"));
            // An empty JSON array for data becomes an empty object. Any other non-object data
            // makes the JSONObject constructor throw, which ends in request_3.
            if (data.compareTo("[]") == 0) {
                r.put("data", new JSONObject());
            }else{
                r.put("data", new JSONObject(data));
            }
            // Only successful replies are verified; a mismatched hash turns them into request_2
            // with empty data.
            if (result) {
                String hash = responseJson.getString("hash");
                responseJson.remove("hash");
                if (API.hash(params).compareTo(hash) != 0) {
                    r.put("result", false);
                    r.put("resultCode", "request_2");
                    r.put("data", new JSONObject());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            try {
                r.put("result", false);
                r.put("resultCode", "request_3");
                r.put("data", new JSONObject());
            } catch (JSONException ee) {
            }
        }
        return r;
    }

    /**
     * Blocks until Request.post returns, then checks the reply.
     */
    public JSONObject request(String action, JSONObject data) {
        Map<String, String> params = API.apiPreProcess(action, data);
        Request r = new Request();
        return API.apiPostProcess(r.post(System.getProperty("garlavia.api.url", URL), params));
    }
    /**
     * Returns at once; the reply reaches c through RequestCallback.
     */
    public void request(String action, JSONObject data, Callback c) {
        Map<String, String> params = API.apiPreProcess(action, data);
        Request r = new Request();
        r.post(System.getProperty("garlavia.api.url", URL), params, new RequestCallback(c));
    }
}
