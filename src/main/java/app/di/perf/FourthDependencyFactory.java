/*
 * Supplies the fourth value of a PerfDependencies module, not the third, which has the same e3.b_2
 * type. get() calls the static provideFourthDependency each time, and that returns what Z4.b_2.c
 * gives for module.getFourthDependency().
 */
package app.di.perf;

public final class FourthDependencyFactory implements y5.a_2 {
    private final PerfDependencies module;

    public FourthDependencyFactory(PerfDependencies module) {
        this.module = module;
    }

    public static FourthDependencyFactory create(PerfDependencies module) {
        return new FourthDependencyFactory(module);
    }

    public static e3.b_2 provideFourthDependency(PerfDependencies module) {
        return Z4.b_2.c(module.getFourthDependency(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public e3.b_2 get() {
        return provideFourthDependency(module);
    }
}
