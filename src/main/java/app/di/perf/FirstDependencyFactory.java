/*
 * Supplies the first value held by a PerfDependencies module. get() and the static
 * provideFirstDependency both read module.getFirstDependency() on every call, cache nothing, and
 * return what Z4.b_2.c gives for it.
 */
package app.di.perf;

public final class FirstDependencyFactory implements y5.a_2 {
    private final PerfDependencies module;

    public FirstDependencyFactory(PerfDependencies module) {
        this.module = module;
    }

    public static FirstDependencyFactory create(PerfDependencies module) {
        return new FirstDependencyFactory(module);
    }

    public static E2.d_2 provideFirstDependency(PerfDependencies module) {
        return Z4.b_2.c(module.getFirstDependency(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public E2.d_2 get() {
        return provideFirstDependency(module);
    }
}
