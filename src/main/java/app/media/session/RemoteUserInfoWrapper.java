/*
 * Pairs a platform RemoteUserInfo with the package, pid and uid that RemoteUser compares. One
 * constructor copies those fields from an existing info; the other builds a new info through
 * RemoteUserInfoFactory.
 */
package app.media.session;

import android.media.session.MediaSessionManager;

final class RemoteUserInfoWrapper extends RemoteUser {
    final MediaSessionManager.RemoteUserInfo mUser;

    RemoteUserInfoWrapper(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        super(remoteUserInfo.getPackageName(), remoteUserInfo.getPid(), remoteUserInfo.getUid());
        this.mUser = remoteUserInfo;
    }

    RemoteUserInfoWrapper(String packageName, int pid, int uid) {
        super(packageName, pid, uid);
        this.mUser = RemoteUserInfoFactory.createRemoteUserInfo(packageName, pid, uid);
    }

    static String packageNameOf(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        return remoteUserInfo.getPackageName();
    }
}
