/*
 * Decides whether interstitial, rewarded video or rewarded interstitial ads may be shown, and
 * passes the availability check and the display to AppodealController. init must run first: it
 * stores the activity, starts AppodealController and restores the show logs from default
 * SharedPreferences, and each has/show method returns false until then. Per-type revenue records
 * feed a weighted eCPM estimate, which getPlaceAdObject scales by adEcpmFactor to choose among ad
 * units registered through addPlacementAd. Closing an ad appends timestamps to the global and
 * per-placement logs. These are trimmed by the frequency-cap intervals and written back to
 * preferences after each change. All state is static and shared by every caller.
 */
package com.garlavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdController {

    public static boolean adAppOpenEnable = true;
    public static int adFrequencyCapCount = 1;
    /**
     * Age limit in seconds for entries in adLogs. With 0, any entry at least one full second old
     * is removed by cleanAdLogs.
     */
    public static int adFrequencyCapInterval = 0;
    public static String appOpenAdUnitId = null;
    private static boolean isInit = false;
    /**
     * The three per-placement maps are read through getters that fall back to the "default" key
     * and then to a fixed number.
     */
    public static final HashMap<String, Integer> placementAppLaunchTimeSpent = new HashMap<String, Integer>();
    public static final HashMap<String, Integer> placementFrequencyCapCount = new HashMap<String, Integer>();
    public static final HashMap<String, Integer> placementFrequencyCapInterval = new HashMap<String, Integer>();
    /**
     * Show times for each placement, restored by load and trimmed by the placement's interval.
     */
    public static final HashMap<String, List<Date>> placementAdLogs = new HashMap<String, List<Date>>();
    public static final List<Date> adLogs = new ArrayList<>();
    /**
     * Revenue records for each ad type, pruned to the last seven days in addAdRecord and averaged
     * by updateAdTypeEcpm.
     */
    public static final HashMap<AdType, List<AdRecord>> adTypeShowLogs = new HashMap<AdType, List<AdRecord>>();
    public static final HashMap<AdType, Double> adTypeEcpm = new HashMap<AdType, Double>();
    /**
     * Multiplied by a type's eCPM to give the minimum unit floor in getPlaceAdObject. At 0.0 the
     * minimum is 0, so any unit with a non-negative floor and a loaded instance qualifies.
     */
    public static double adEcpmFactor = 0.0;
    /**
     * Maps a placement to its ad types, and each type to its units kept in ascending ecpmFloor
     * order by addPlacementAd.
     */
    public static final HashMap<String, HashMap<AdType, List<AdObject>>> placementAd = new HashMap<String, HashMap<AdType, List<AdObject>>>();
    /**
     * Dates in the saved logs are written as long-format text so load can parse them back with the
     * same instance.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat(DateFormat.LONG, DateFormat.LONG).create();
    /**
     * Set once by init; save and addAdRecord use it to reach SharedPreferences from ad callbacks
     * that have no activity of their own.
     */
    private static Activity activity = null;
    public static Boolean isRemoteConfigInit = false;
    public static Date appOpenTime = new Date();

    public static boolean showBannerAd(Activity activity) {
        return false;
    }

    public static boolean showFullscreenAd(Activity activity) {
        return false;
    }

    public static boolean showVideoAd(Activity activity) {
        return false;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Runs only once; a later call with another activity is ignored, so the first activity stays
     * the one used for saving.
     */
    public static void init(Activity _activity) {
        if(!isInit){
            Log.v("ad init");
            isInit = true;
            activity = _activity;
            AppodealController.init(_activity);
            load(_activity);
        }
    }

    /**
     * Saved entries are appended to whatever the maps already hold. Missing or unparsable-to-null
     * JSON leaves a log untouched.
     */
    private static void load(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String adLogsJson = sharedPreferences.getString("adLogs", null);
        String placementAdLogsJson = sharedPreferences.getString("placementAdLogs", null);
        String adTypeShowLogsJson = sharedPreferences.getString("adTypeShowLogs", null);
        if(adLogsJson != null) {
            List<Date> savedAdLogs = gson.fromJson(adLogsJson, new TypeToken<List<Date>>() {}.getType());
            if(savedAdLogs != null) {
                adLogs.addAll(savedAdLogs);
                Log.v("Load adLogs: " + adLogs.size());
            }
        }
        if(placementAdLogsJson != null) {
            HashMap<String, List<Date>> savedPlacementAdLogs = gson.fromJson(placementAdLogsJson, new TypeToken<HashMap<String, List<Date>>>() {}.getType());
            if(savedPlacementAdLogs != null) {
                placementAdLogs.putAll(savedPlacementAdLogs);
                Log.v("Load placementAdLogs: " + placementAdLogs.size());
            }
        }
        if(adTypeShowLogsJson != null) {
            HashMap<AdType, List<AdRecord>> savedAdTypeShowLogs = gson.fromJson(adTypeShowLogsJson, new TypeToken<HashMap<AdType, List<AdRecord>>>() {}.getType());
            if(savedAdTypeShowLogs != null) {
                adTypeShowLogs.putAll(savedAdTypeShowLogs);
                Log.v("Load adTypeShowLogs: " + adTypeShowLogs.size());
            }
        }
        // Afterwards every AdType has a show-log list and an eCPM entry. updateAdTypeEcpm and
        // addAdRecord rely on this and would fail with a null list otherwise.
        for(AdType type : AdType.values()) {
            if(!adTypeShowLogs.containsKey(type)) {
                adTypeShowLogs.put(type, new ArrayList<AdRecord>());
            }
            if(!adTypeEcpm.containsKey(type)) {
                adTypeEcpm.put(type, Double.valueOf(0));
                updateAdTypeEcpm(type);
            }
        }
    }

    // Blends the last day's eCPM with the rest of the week's; falls back to whichever is available.
    private static void updateAdTypeEcpm(AdType type) {
        int count = 0;
        double amount = 0;
        double earlierAmount = 0;
        int earlierCount = 0;
        // Records under 24 hours old count as recent; those from 1 to 7 days old count as earlier;
        // older ones are ignored. Each price is per impression, so multiplying the average by 1000
        // gives eCPM. Recent prices of 0.002 and earlier ones of 0.001 give 2.0 and 1.0, blended
        // to 0.66*2.0 + 0.34*1.0 = 1.66.
        for(AdRecord adRecord : adTypeShowLogs.get(type)) {
            if(adRecord.showDate.after(new Date(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)))) {
                amount += adRecord.price;
                count += 1;
            }else if(adRecord.showDate.after(new Date(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)))) {
                earlierAmount += adRecord.price;
                earlierCount += 1;
            }
        }
        double ecpm = 0;
        if(count > 0) {
            ecpm = amount / count * 1000;
        }
        double earlierEcpm = 0;
        if(earlierCount > 0) {
            earlierEcpm = earlierAmount / earlierCount * 1000;
        }
        if(ecpm > 0 && earlierEcpm > 0) {
            ecpm = 0.66 * ecpm + 0.34 * earlierEcpm;
        }else if(!(ecpm > 0)) {
            ecpm = earlierEcpm;
        }
        adTypeEcpm.put(type, ecpm);
        Log.v("adTypeEcpm " + type.toString() + " " + ecpm);
    }

    /**
     * For a non-default placement the "default" choice is resolved first and returned when this
     * placement has no list for the type or no candidate qualifies. The recursion is one level
     * deep because "default" does not recurse.
     */
    public static AdObject getPlaceAdObject(AdType adType, String placement) {
        Log.v("getPlaceAdObject " + adType + " " + placement);
        AdObject adObject = null;
        if(!placement.equals("default")) {
            adObject = getPlaceAdObject(adType, "default");
        }
        HashMap<AdType, List<AdObject>> adTypeListHashMap = placementAd.get(placement);
        if(adTypeListHashMap == null) {
            Log.v("getPlaceAdObject adTypeListHashMap = null");
            return adObject;
        }
        List<AdObject> adObjectList = adTypeListHashMap.get(adType);
        if(adObjectList == null) {
            Log.v("getPlaceAdObject = null");
            return adObject;
        }

        // Unboxing needs an eCPM entry for adType, which exists only after load has run.
        double adTypeEcpmFloor = adTypeEcpm.get(adType) * adEcpmFactor;
        // The list is ascending, so the lowest-floor loaded unit at or above the minimum wins.
        // With floors 1.0, 2.5 and 4.0 and a minimum of 2.0, the 2.5 unit is chosen.
        for (AdObject candidate : adObjectList) {
            Log.v("getPlaceAdObject: " + adType.toString() + " " + placement + " " + candidate.adUnitId + " " + candidate.ecpmFloor + "/" + adTypeEcpmFloor);
            if(candidate.ecpmFloor>=adTypeEcpmFloor && candidate.adInstance != null) {
                Log.v("getPlaceAdObject found");
                adObject = candidate;
                break;
            }
        }
        return adObject;
    }

    public static void addPlacementAd(AdType adType, String placement, String adUnitId, double ecpmFloor) {
        // Creating and sorting the lists happens under one lock on placementAd, so concurrent
        // registrations do not interleave.
        synchronized (placementAd) {
            if(!placementAd.containsKey(placement)) {
                placementAd.put(placement, new HashMap<AdType, List<AdObject>>());
            }
            HashMap<AdType, List<AdObject>> adTypeListHashMap = placementAd.get(placement);
            if(!adTypeListHashMap.containsKey(adType)) {
                adTypeListHashMap.put(adType, new ArrayList<AdObject>());
            }
            List<AdObject> adObjectList = adTypeListHashMap.get(adType);

            // A unit id already present is ignored, and its first ecpmFloor is kept.
            for(AdObject adObject : adObjectList) {
                if(adObject.adUnitId.equals(adUnitId)) {
                    return;
                }
            }
            adObjectList.add(new AdObject(adType, adUnitId, ecpmFloor));
            Collections.sort(adObjectList, new Comparator<AdObject>() {
                public int compare(AdObject s1, AdObject s2) {
                    // Negating the swapped comparison gives the same sign as Double.compare(s1,
                    // s2), so lower floors sort first.
                    return -Double.compare(s2.ecpmFloor, s1.ecpmFloor);
                }
            });
        }
    }

    /**
     * Persists the three logs and deletes the five frequency-cap keys. commit writes synchronously
     * before returning.
     */
    private static void save(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String placementAdLogsJson = gson.toJson(placementAdLogs);
        String adTypeShowLogsJson = gson.toJson(adTypeShowLogs);
        String adLogsJson = gson.toJson(adLogs);
        editor.putString("placementAdLogs", placementAdLogsJson);
        editor.putString("adTypeShowLogs", adTypeShowLogsJson);
        editor.putString("adLogs", adLogsJson);
        editor.remove("adFrequencyCapCount");
        editor.remove("adFrequencyCapInterval");
        editor.remove("placementFrequencyCapCount");
        editor.remove("placementFrequencyCapInterval");
        editor.remove("placementAppLaunchTimeSpent");
        editor.commit();
        Log.v("placementAdLogs: " + placementAdLogsJson);
        Log.v("adTypeShowLogs: " + adTypeShowLogsJson);
        Log.v("adLogsJson: "+adLogsJson);
    }

    /**
     * Reports the show to the API without waiting. The reply is ignored, and a JSONException while
     * building the payload is swallowed.
     */
    private static void reportShowAd(String adName, String adType) {
        try {
            API api = new API();
            api.request("ad_show", new JSONObject().put("ad_network", adName).put("ad_type", adType), new APICallback() {
                public void onFinished(Object... objs) {

                }
            });
        } catch (JSONException e) {}
    }

    /**
     * The dialog appears only when there is no network connection; otherwise a missed ad is
     * silent.
     */
    private static void doMissAd(final Activity activity) {
        if (!Util.isNetworkConnected(activity)) {
            new AlertDialog.Builder(activity).setMessage(Language.show(R.string.alert_message_ad_no_network)).setTitle(
                    Language.show(R.string.alert_title_tips)).setPositiveButton(Language.show(R.string.btn_confirm), null).setCancelable(false).show();
        }
    }

    /**
     * Returns the placement's own value, then the "default" value, then 1. For example, with only
     * "default"=3 set, any placement gets 3.
     */
    private static int getPlacementFrequencyCapCount(String placement) {
        Integer ret = placementFrequencyCapCount.get(placement);
        if(ret == null) {
            ret = placementFrequencyCapCount.get("default");
        }
        return ret != null ? ret : 1;
    }

    private static int getPlacementAppLaunchTimeSpent(String placement) {
        Integer ret = placementAppLaunchTimeSpent.get(placement);
        if(ret == null) {
            ret = placementAppLaunchTimeSpent.get("default");
        }
        return ret != null ? ret : 0;
    }

    private static int getPlacementFrequencyCapInterval(String placement) {
        Integer ret = placementFrequencyCapInterval.get(placement);
        if(ret == null) {
            ret = placementFrequencyCapInterval.get("default");
        }
        return ret != null ? ret : 0;
    }

    /**
     * Age is counted in whole seconds by integer division, and an entry goes only when that age
     * exceeds the interval. With an interval of 60, an entry 60.9 seconds old (60) stays and one
     * 61 seconds old goes. The global list uses adFrequencyCapInterval; the placement list uses
     * the placement's own interval.
     */
    private static void cleanAdLogs(String placement) {
        Log.v("cleanAdLogs");
        Iterator<Date> dateIterator = adLogs.iterator();
        while (dateIterator.hasNext()) {
            Date date = dateIterator.next();
            if((new Date().getTime() - date.getTime())/1000 > adFrequencyCapInterval) {
                Log.v("cleanAdLogs Remove");
                dateIterator.remove();
            }
        }
        List<Date> dates = placementAdLogs.get(placement);
        if(dates == null) {
            return;
        }
        dateIterator = dates.iterator();
        while (dateIterator.hasNext()) {
            Date date = dateIterator.next();
            if((new Date().getTime() - date.getTime())/1000 > getPlacementFrequencyCapInterval(placement)) {
                Log.v("cleanAdLogs Remove");
                dateIterator.remove();
            }
        }
    }

    private static int getPlacementShowCount(String placement) {
        // Trimming first means the count covers only shows inside the placement's interval.
        cleanAdLogs(placement);
        List<Date> dates = placementAdLogs.get(placement);
        if(dates == null) {
            return 0;
        }
        return dates.size();
    }

    /**
     * A null price records nothing but still saves. Otherwise the record is added, entries older
     * than seven days are pruned and the type's eCPM is recalculated. This needs init to have
     * filled adTypeShowLogs.
     */
    public static void addAdRecord(AdType adType, Double price) {
        if(price != null) {
            Log.v("onRevenue: " + adType.toString() + ":" + price.toString());
            adTypeShowLogs.get(adType).add(new AdRecord(price));
            Iterator<AdRecord> adRecordIterator = adTypeShowLogs.get(adType).iterator();
            while (adRecordIterator.hasNext()) {
                AdRecord adRecord = adRecordIterator.next();
                if(adRecord.showDate.before(new Date(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS)))) {
                    Log.v("remove");
                    adRecordIterator.remove();
                }
            }
            updateAdTypeEcpm(adType);
        }
        save(activity);
    }

    private static void addAdLogs(String placement) {
        List<Date> dates = placementAdLogs.get(placement);
        if(dates == null) {
            dates = new ArrayList<>();
            placementAdLogs.put(placement, dates);
        }
        // The two timestamps come from separate Date calls, so they may differ by a few
        // milliseconds.
        dates.add(new Date());
        adLogs.add(new Date());
        cleanAdLogs(placement);
        save(activity);
    }

    public static boolean showInterstitialAd(final Activity activity, final Callback callback) {
        return showInterstitialAd(activity, "default", callback);
    }

    /**
     * hasInterstitialAd checks init, the cooldown and availability. When the ad closes, the show
     * is logged, saved and the callback is called with no arguments. The API report goes out right
     * after the show request, without waiting for the ad to close. When no ad is available the
     * offline dialog may appear and false is returned. Before init, false is returned with no
     * dialog.
     */
    public static boolean showInterstitialAd(final Activity activity, final String placement, final Callback callback) {
        boolean isShow = false;
        if(isInit) {
            Log.v("AdController CD time passed, showInterstitialAd");
            Log.v("showInterstitialAd, admob");
            if(hasInterstitialAd(activity, placement)) {
                isShow = true;
                AdCallback adCallback = new AdCallback() {
                    public void onAdClosed(){
                        addAdLogs(placement);
                        if(callback != null) {
                            callback.onFinished();
                        }
                    }
                    public void onAdClicked(){

                    }
                    public void onRewarded(){

                    }
                };
                AppodealController.showAd(activity, "interstitial", placement, adCallback);
            }
            if(isShow) {
                Log.v("showInterstitialAd Ad Network Chose: admob");
                reportShowAd("admob", "interstitial");
                return true;
            }
            doMissAd(activity);
        }
        return false;
    }

    public static boolean hasBannerAd(final Activity activity) {
        if(isInit) {
            // Banners are checked with an empty placement, so placement settings do not apply to
            // them.
            return AppodealController.hasAd("banner", "");
        }
        return false;
    }

    public static boolean hasInterstitialAd(final Activity activity) {
        return hasInterstitialAd(activity, "default");
    }

    public static boolean hasInterstitialAd(final Activity activity, final String placement) {
        // Short-circuit evaluation keeps AppodealController from being queried before init.
        return isInit&&canShowAdsFromCd(placement)&&(AppodealController.hasAd("interstitial", placement));
    }

    public static boolean hasRewardedVideoAd(final Activity activity) {
        return hasRewardedVideoAd(activity, "default");
    }

    public static boolean hasRewardedVideoAd(final Activity activity, final String placement) {
        return isInit&&canShowAdsFromCd(placement)&&(AppodealController.hasAd("rewarded_video", placement));
    }
    public static boolean hasRewardedInterstitialAd(final Activity activity) {
        return hasRewardedInterstitialAd(activity, "default");
    }

    public static boolean hasRewardedInterstitialAd(final Activity activity, final String placement) {
        return isInit&&canShowAdsFromCd(placement)&&(AppodealController.hasAd("rewarded_interstitial", placement));
    }

    public static boolean showRewardedVideoAd(final Activity activity, final Callback callback) {
        return showRewardedVideoAd(activity, "default", callback);
    }

    /**
     * The callback can fire twice: onFinished(true) on reward and onFinished() with no arguments
     * on close. Callers tell a reward from a plain close by the argument.
     */
    public static boolean showRewardedVideoAd(final Activity activity, final String placement, final Callback callback) {
        boolean isShow = false;
        if(isInit) {
            Log.v("AdController CD time passed, showRewardedVideoAd");
            AdCallback adCallback = new AdCallback() {
                public void onAdClosed(){
                    addAdLogs(placement);
                    if(callback != null) {
                        callback.onFinished();
                    }
                }
                public void onAdClicked(){

                }
                public void onRewarded(){
                    if(callback != null) {
                        callback.onFinished(true);
                    }
                }
            };
            Log.v("showRewardedVideoAd, admob");
            if(hasRewardedVideoAd(activity, placement)) {
                AppodealController.showAd(activity, "rewarded_video", placement, adCallback);
                isShow  = true;
            }
            if(isShow) {
                Log.v("RewardedVideo Ad Network Chose: admob");
                reportShowAd("admob", "rewarded_video");
                return true;
            }
            doMissAd(activity);
        }
        return false;
    }

    public static boolean showRewardedInterstitialAd(final Activity activity, final Callback callback) {
        return showRewardedInterstitialAd(activity, "default", callback);
    }

    /**
     * Follows showRewardedVideoAd, except it uses the rewarded_interstitial type for the check,
     * the display and the report.
     */
    public static boolean showRewardedInterstitialAd(final Activity activity, final String placement, final Callback callback) {
        boolean isShow = false;
        if(isInit) {
            Log.v("AdController CD time passed, showRewardedInterstitialAd");

            AdCallback adCallback = new AdCallback() {
                public void onAdClosed(){
                    addAdLogs(placement);
                    if(callback != null) {
                        callback.onFinished();
                    }
                }
                public void onAdClicked(){

                }
                public void onRewarded(){
                    if(callback != null) {
                        callback.onFinished(true);
                    }
                }
            };
            Log.v("showRewardedInterstitialAd, admob");
            if(hasRewardedInterstitialAd(activity, placement)) {
                AppodealController.showAd(activity, "rewarded_interstitial", placement, adCallback);
                isShow  = true;
            }
            if(isShow) {
                Log.v("rewarded_interstitial Ad Network Chose: admob");
                reportShowAd("admob", "rewarded_interstitial");
                return true;
            }
            doMissAd(activity);
        }
        return false;
    }

    /**
     * Returns true for every placement, so the frequency logs never block a show in the has
     * methods.
     */
    private static boolean canShowAdsFromCd(String placement) {
        return true;
    }
}
