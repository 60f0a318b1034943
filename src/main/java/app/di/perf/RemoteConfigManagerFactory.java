/*
 * Supplies Firebase Performance's RemoteConfigManager through the module. get() calls the static
 * provideRemoteConfigManager, which asks PerfDependencies for RemoteConfigManager.getInstance() on
 * every call, caches nothing, and returns what Z4.b_2.c gives for it.
 */
package app.di.perf;

import com.google.firebase.perf.config.RemoteConfigManager;

public final class RemoteConfigManagerFactory implements y5.a_2 {
    private final PerfDependencies module;

    public RemoteConfigManagerFactory(PerfDependencies module) {
        this.module = module;
    }

    public static RemoteConfigManagerFactory create(PerfDependencies module) {
        return new RemoteConfigManagerFactory(module);
    }

    public static RemoteConfigManager provideRemoteConfigManager(PerfDependencies module) {
        return Z4.b_2.c(module.getRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RemoteConfigManager get() {
        return provideRemoteConfigManager(module);
    }
}
