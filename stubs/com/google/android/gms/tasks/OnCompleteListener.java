/* Stand-in for the Google Play services Task API (play-services-tasks), which is not on the build: only the members the app calls, for tasks that are already complete. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
