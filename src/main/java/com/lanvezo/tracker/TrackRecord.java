/*
 * A value object holding six strings that describe a tracking source. Only source, appKey and
 * userId have getters; equals and hashCode compare all six.
 */
package com.lanvezo.tracker;

public class TrackRecord {

    private String appKey;
    private String userId;
    private String sessionId;
    private String source;
    private String extra;
    private String version;

    public TrackRecord(String appKey, String userId, String sessionId,
                       String source, String extra, String version ) {

        this.appKey = appKey;
        this.userId = userId;
        this.sessionId = sessionId;
        this.source = source;
        this.extra = extra;
        this.version = version;
    }

    public String getSource() {
        return source;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }


    /**
     * Equal only when all six fields match, with two nulls counting as a match. The getClass check
     * means an instance of a subclass never equals a plain TrackRecord.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        TrackRecord trackRecord = (TrackRecord) other;
        if (userId == null) {
            if (trackRecord.userId != null)
                return false;
        } else if (!userId.equals(trackRecord.userId))
            return false;
        if (source == null) {
            if (trackRecord.source != null)
                return false;
        } else if (!source.equals(trackRecord.source))
            return false;
        if (version == null) {
            if (trackRecord.version != null)
                return false;
        } else if (!version.equals(trackRecord.version))
            return false;
        if (appKey == null) {
            if (trackRecord.appKey != null)
                return false;
        } else if (!appKey.equals(trackRecord.appKey))
            return false;
        if (sessionId == null) {
            if (trackRecord.sessionId != null)
                return false;
        } else if (!sessionId.equals(trackRecord.sessionId))
            return false;
        if (extra == null) {
            if (trackRecord.extra != null)
                return false;
        } else if (!extra.equals(trackRecord.extra))
            return false;
        return true;
    }

    /**
     * Combines the same six fields in the same order as equals, so equal records always hash
     * alike. Each step computes 31 × result + field hash, with null adding 0. With every field
     * null the steps give 31, 961, 29791, 923521, 28629151 and finally 887503681.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        result = prime * result + ((appKey == null) ? 0 : appKey.hashCode());
        result = prime * result + ((sessionId == null) ? 0 : sessionId.hashCode());
        result = prime * result + ((extra == null) ? 0 : extra.hashCode());
        return result;
    }
}
