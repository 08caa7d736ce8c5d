/*
 * Stand-in for the ad network behind Google Mobile Ads (an ad service, not rebuilt): the rewarded
 * ad units it can fill, each with its reward, and the requests it has received. The example and the
 * tests fill it.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private static final Map<String, RewardItem> s_adUnits = new HashMap<>();
    private static final List<AdRequest> s_requests = new ArrayList<>();

    public static synchronized void clear() {
        s_adUnits.clear();
        s_requests.clear();
    }

    public static synchronized void putAdUnit(String adUnit, final String rewardType, final int rewardAmount) {
        s_adUnits.put(adUnit, new RewardItem() {
            @Override
            public String getType() {
                return rewardType;
            }

            @Override
            public int getAmount() {
                return rewardAmount;
            }
        });
    }

    public static synchronized List<AdRequest> getRequests() {
        return new ArrayList<>(s_requests);
    }

    /**
     * Records the request and answers with the unit's reward, or null when it has no ad for it.
     */
    public static synchronized RewardItem request(String adUnit, AdRequest request) {
        s_requests.add(request);
        return s_adUnits.get(adUnit);
    }
}
