/*
 * Supplies the third e3.b_2 value of a PerfDependencies module. get() and the static
 * provideThirdDependency both read module.getThirdDependency() on each call and return what
 * Z4.b_2.c gives for it.
 */
package app.di.perf;

public final class ThirdDependencyFactory implements y5.a_2 {
    private final PerfDependencies module;

    public ThirdDependencyFactory(PerfDependencies module) {
        this.module = module;
    }

    public static ThirdDependencyFactory create(PerfDependencies module) {
        return new ThirdDependencyFactory(module);
    }

    public static e3.b_2 provideThirdDependency(PerfDependencies module) {
        return Z4.b_2.c(module.getThirdDependency(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public e3.b_2 get() {
        return provideThirdDependency(module);
    }
}
