/*
 * Holds four values passed to the constructor and exposes them through package-private getters,
 * along with three objects fetched by static calls, for the factories in this package. The third
 * and fourth values share the type e3.b_2, so only their constructor position tells them apart.
 */
package app.di.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

public class PerfDependencies {
    private final E2.d_2 firstDependency;
    private final f3.e_2 secondDependency;
    private final e3.b_2 thirdDependency;
    private final e3.b_2 fourthDependency;

    public PerfDependencies(E2.d_2 firstDependency, f3.e_2 secondDependency, e3.b_2 thirdDependency, e3.b_2 fourthDependency) {
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
        this.thirdDependency = thirdDependency;
        this.fourthDependency = fourthDependency;
    }

    /**
     * Not stored: each call asks a_2.g() again, just as getRemoteConfigManager and
     * getSessionManager repeat their getInstance() calls.
     */
    com.google.firebase.perf.config.a_2 getConfigManager() {
        return com.google.firebase.perf.config.a_2.g();
    }

    E2.d_2 getFirstDependency() { return firstDependency; }

    f3.e_2 getSecondDependency() { return secondDependency; }

    e3.b_2 getThirdDependency() { return thirdDependency; }

    RemoteConfigManager getRemoteConfigManager() { return RemoteConfigManager.getInstance(); }

    SessionManager getSessionManager() { return SessionManager.getInstance(); }

    e3.b_2 getFourthDependency() { return fourthDependency; }
}
