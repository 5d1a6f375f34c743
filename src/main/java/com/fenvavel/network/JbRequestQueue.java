/*
 * Lazily creates one Volley request queue and hands that same queue to every caller; the method is
 * synchronized so concurrent first calls still make only one.
 */
package com.fenvavel.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app.
 */
public class JbRequestQueue {
    private static RequestQueue queue;

    public static synchronized RequestQueue getInstance(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
