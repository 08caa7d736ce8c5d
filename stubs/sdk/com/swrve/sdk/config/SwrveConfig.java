/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the settings
 * the SDK is made with.
 */
package com.swrve.sdk.config;

public class SwrveConfig {
    private String m_userId = null;
    private String m_senderId = null;

    public String getUserId() {
        return m_userId;
    }

    public void setUserId(String userId) {
        m_userId = userId;
    }

    public String getSenderId() {
        return m_senderId;
    }

    /**
     * Push is handled by the SDK only when there is a sender id.
     */
    public void setSenderId(String senderId) {
        m_senderId = senderId;
    }

    /**
     * The stand-in loads campaigns and resources only when asked to refresh them.
     */
    public void setAutoDownloadCampaignsAndResources(boolean autoDownload) {
    }

    public int getMinSampleSize() {
        return 1;
    }
}
