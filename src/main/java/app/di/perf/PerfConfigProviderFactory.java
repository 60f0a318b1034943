/*
 * Supplies the object from PerfDependencies.getConfigManager(). get() calls the static
 * providePerfConfig on each use, so a_2.g() is asked again every time through the module, and the
 * result is what Z4.b_2.c gives for that value.
 */
package app.di.perf;

public final class PerfConfigProviderFactory implements y5.a_2 {
    private final PerfDependencies module;

    public PerfConfigProviderFactory(PerfDependencies module) {
        this.module = module;
    }

    public static PerfConfigProviderFactory create(PerfDependencies module) {
        return new PerfConfigProviderFactory(module);
    }

    public static com.google.firebase.perf.config.a_2 providePerfConfig(PerfDependencies module) {
        return Z4.b_2.c(module.getConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public com.google.firebase.perf.config.a_2 get() {
        return providePerfConfig(module);
    }
}
