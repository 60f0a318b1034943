/*
 * Supplies the second value of a PerfDependencies module, of type f3.e_2. get() and the static
 * provideSecondDependency both read module.getSecondDependency() on each call and return what
 * Z4.b_2.c gives for it.
 */
package app.di.perf;

public final class SecondDependencyFactory implements y5.a_2 {
    private final PerfDependencies module;

    public SecondDependencyFactory(PerfDependencies module) {
        this.module = module;
    }

    public static SecondDependencyFactory create(PerfDependencies module) {
        return new SecondDependencyFactory(module);
    }

    public static f3.e_2 provideSecondDependency(PerfDependencies module) {
        return Z4.b_2.c(module.getSecondDependency(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public f3.e_2 get() {
        return provideSecondDependency(module);
    }
}
