// Stand-in for Google Play services tasks: there is no Firebase service here, so a Task never completes.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return this;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return this;
    }
}
