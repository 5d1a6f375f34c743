/*
 * Builds a query on one backend table and runs it through ObjectManager.objectQuery. Builder calls
 * fill two pieces of state: where, an ordered JSON object of field equalities, and params, a
 * sorted map of order, skip, limit and include. findInBackground adds where to params as text and
 * passes them on with the cache policy, typing every row as JBObject.
 */
package com.fenvavel.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * A query of one table. Rows come back as JBObjects; where, order, skip, limit and include are
 * sent as query parameters (sorted, so the same query has the same cache key).
 */
public class JBQuery<T> {
    public enum CachePolicy {NETWORK_ONLY, CACHE_THEN_NETWORK}

    private Context context;
    private String tableName;
    private CachePolicy cachePolicy = CachePolicy.NETWORK_ONLY;
    /**
     * The true flag keeps keys in insertion order, so the same sequence of whereEqualTo calls
     * always gives the same where text.
     */
    private JSONObject where = new JSONObject(true);
    private String include = "";
    private Map<String, String> params = new TreeMap<>();

    private JBQuery(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
    }

    public static <T> JBQuery<T> getInstance(Context context, String tableName) {
        return new JBQuery<>(context, tableName);
    }

    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public JBQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value instanceof JBObject ? Utils.mapFromPointerObject((JBObject) value) : value);
        return this;
    }

    public JBQuery<T> orderByDescending(String key) {
        // Only one order is kept, and a later orderBy call replaces it; a leading "-" asks for
        // descending, e.g. "createdAt" becomes "-createdAt".
        params.put("order", "-" + key);
        return this;
    }

    public JBQuery<T> orderByAscending(String key) {
        params.put("order", key);
        return this;
    }

    public JBQuery<T> setSkip(int skip) {
        params.put("skip", String.valueOf(skip));
        return this;
    }

    public JBQuery<T> setLimit(int limit) {
        params.put("limit", String.valueOf(limit));
        return this;
    }

    public JBQuery<T> include(String key) {
        // Keys accumulate comma-separated: include("series").include("user") sends "series,user".
        include = TextUtils.isEmpty(include) ? key : include + "," + key;
        params.put("include", include);
        return this;
    }

    public void findInBackground(FindCallback<T> findCallback) {
        if (!where.isEmpty()) {
            // where is copied in as text at this point, so whereEqualTo calls made afterwards only
            // reach the next run.
            params.put("where", where.toJSONString());
        }
        ObjectManager.getInstance(context, tableName)
                .objectQuery(params, (Class<T>) (Class) JBObject.class, findCallback, cachePolicy);
    }
}
