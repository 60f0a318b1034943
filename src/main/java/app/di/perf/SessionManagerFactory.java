/*
 * Supplies Firebase Performance's SessionManager through the module. get() calls the static
 * provideSessionManager, which asks PerfDependencies for SessionManager.getInstance() on every
 * call, keeps nothing, and returns what Z4.b_2.c gives for it.
 */
package app.di.perf;

import com.google.firebase.perf.session.SessionManager;

public final class SessionManagerFactory implements y5.a_2 {
    private final PerfDependencies module;

    public SessionManagerFactory(PerfDependencies module) {
        this.module = module;
    }

    public static SessionManagerFactory create(PerfDependencies module) {
        return new SessionManagerFactory(module);
    }

    public static SessionManager provideSessionManager(PerfDependencies module) {
        return Z4.b_2.c(module.getSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SessionManager get() {
        return provideSessionManager(module);
    }
}
