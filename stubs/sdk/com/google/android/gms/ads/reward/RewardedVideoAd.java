/*
 * Stand-in for Google Mobile Ads' rewarded video ad (an ad service, not rebuilt). A load asks the
 * in-memory AdServer and answers later on the main thread through the listener; show() opens a
 * plain dialog in place of the ad, which the user watches to the end (rewarded) or closes early.
 */
package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;

public class RewardedVideoAd {
    private final Context m_context;
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener m_listener = null;
    private String m_loadedAdUnit = null;
    private RewardItem m_loadedReward = null;

    public RewardedVideoAd(Context context) {
        m_context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        m_listener = listener;
    }

    public boolean isLoaded() {
        return m_loadedReward != null;
    }

    public void loadAd(final String adUnit, final AdRequest request) {
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    m_listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                    return;
                }
                RewardItem reward = AdServer.request(adUnit, request);
                if (reward == null) {
                    m_listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                m_loadedAdUnit = adUnit;
                m_loadedReward = reward;
                m_listener.onRewardedVideoAdLoaded();
            }
        });
    }

    /**
     * Shows the loaded ad, which is used up by showing it. Does nothing when none is loaded.
     */
    public void show() {
        if (!isLoaded()) {
            return;
        }
        final RewardItem reward = m_loadedReward;
        m_loadedReward = null;
        AlertDialog ad = new AlertDialog.Builder((Activity) m_context)
            .setTitle("Ad")
            .setMessage("Rewarded ad " + m_loadedAdUnit + ": " + reward.getAmount() + " " + reward.getType())
            .setPositiveButton("Watch to the end", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_listener.onRewarded(reward);
                }
            })
            .setNegativeButton("Close", null)
            .create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                m_listener.onRewardedVideoAdClosed();
            }
        });
        m_loadedAdUnit = null;
        ad.show();
        m_listener.onRewardedVideoAdOpened();
        m_listener.onRewardedVideoStarted();
    }
}
