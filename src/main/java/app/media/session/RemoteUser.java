/*
 * Identifies a remote caller by package name, pid and uid. A negative pid on either side drops pid
 * from the equality check, and hashCode hashes only package and uid so it agrees with both
 * equality branches.
 */
package app.media.session;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

class RemoteUser implements UserIdentity {
    private String mPackageName;
    private int mPid;
    private int mUid;

    RemoteUser(String packageName, int pid, int uid) {
        this.mPackageName = packageName;
        this.mPid = pid;
        this.mUid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteUser)) {
            return false;
        }
        RemoteUser remoteUser = (RemoteUser) obj;
        // When both pids are non-negative they must match as well; otherwise pid -1 and pid 42
        // compare equal if package and uid match.
        return this.mPid >= 0 && remoteUser.mPid >= 0 ? TextUtils.equals(this.mPackageName, remoteUser.mPackageName) && this.mPid == remoteUser.mPid && this.mUid == remoteUser.mUid : TextUtils.equals(this.mPackageName, remoteUser.mPackageName) && this.mUid == remoteUser.mUid;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(this.mPackageName, this.mUid);
    }
}
