/*
 * Builds a platform MediaSessionManager.RemoteUserInfo from a package name, pid and uid in one
 * static call.
 */
package app.media.session;

import android.media.session.MediaSessionManager;

public abstract class RemoteUserInfoFactory {

    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
