/*
 * Holds one storage grant read from a Bundle: owner, source, extra text, space, and creation and
 * expiry times. All are fixed at construction and exposed through getters.
 */
package com.selvetro.joopic.googlePlay;

import android.os.Bundle;
import android.text.TextUtils;

public class CloundStorage
{
    private String userId = null;
    private String source = null;
    private String extra = null;
    private Bundle bundle = null;
    /**
     * The 1024^3 (1073741824) default holds only for the no-argument constructor; the Bundle
     * constructor overwrites it with 0 when the key is absent.
     */
    private long space = 1024*1024*1024;
    private long expiredAtMs = -1;
    private long createdAtMs;

    public CloundStorage()
    {
    }

    public CloundStorage(Bundle bundle)
    {
        this.bundle  = bundle;
        userId = bundle.getString("userId");
        source = bundle.getString("source");
        extra = bundle.getString("extra");
        space = bundle.getLong("space");
        createdAtMs = bundle.getLong("createdAtMs");
        expiredAtMs = bundle.getLong("expiredAtMs");
        // A source containing the marker gets 1073741824 added, so a stored 1073741824 becomes
        // 2147483648. The int product fits before widening to long.
        if(!TextUtils.isEmpty(source) && source.contains("activity#A20170705000001#")){
            space = space+1024*1024*1024;
        }

    }

    public String getUserId()
    {
        return userId;
    }

    public String getSource()
    {
        return source;
    }

    public String getExtra()
    {
        return extra;
    }

    public Long getCreatedAtMs()
    {
        return createdAtMs;
    }

    public Long getExpiredAtMs()
    {
        return expiredAtMs;
    }

    public Bundle getBundle()
    {
        return bundle;
    }

    public Long getSpace()
    {
        return space;
    }
}
