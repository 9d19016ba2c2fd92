// Stand-in for Google Play services' Task: an already finished piece of work whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final boolean m_bSuccessful;

    public Task(boolean successful) {
        m_bSuccessful = successful;
    }

    public boolean isSuccessful() {
        return m_bSuccessful;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
