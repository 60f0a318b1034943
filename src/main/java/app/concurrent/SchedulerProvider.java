/*
 * Supplies shared scheduler instances. Each static field is built by passing a Callable to a
 * static factory of a_2, and io() and computation() return their stored field after passing it
 * through a_2 once more. Each Callable returns the instance of a nested holder class, so that
 * instance is constructed only when call() first reads the holder's static field, following the
 * lazy holder idiom.
 */
package app.concurrent;

import a5.l_2;

import java.util.concurrent.Callable;

import p5.b_2;
import p5.c_2;
import p5.d_2;
import p5.j_2;
import p5.k_2;

import u5.a_2;

public abstract class SchedulerProvider {

    static final l_2 mainScheduler = a_2.h(new MainCallable());

    static final l_2 ioScheduler = a_2.e(new IoCallable());

    static final l_2 computationScheduler = a_2.f(new ComputationCallable());

    /**
     * Unlike the other fields, this one is taken straight from k_2, with no Callable or holder.
     */
    static final l_2 newThreadScheduler = k_2.d();
    static final l_2 singleScheduler = a_2.g(new SingleCallable());


    public static l_2 io() {
        return a_2.n(ioScheduler);
    }

    public static l_2 computation(){
        return a_2.p(computationScheduler);
    }

    static final class  ComputationCallable  implements Callable<l_2>{
        @Override
        public l_2 call() {
            return ComputationHolder.instance;
        }
    }


    static final class MainCallable implements Callable<l_2> {
        @Override
        public l_2 call() {
            return MainHolder.instance;
        }
    }

    static final class SingleCallable implements Callable<l_2> {
        @Override
        public l_2 call() {
            return SingleHolder.instance;
        }
    }

    static final class IoCallable implements Callable<l_2> {
        @Override
        public l_2 call() {
            return IoHolder.instance;
        }
    }

    abstract static class  ComputationHolder {
        static final l_2 instance = new c_2();
    }

    abstract static class MainHolder {
        static final l_2 instance = new j_2();
    }

    abstract static class SingleHolder {
        static final l_2 instance = new d_2();
    }


    abstract static class IoHolder {
        static final l_2 instance = new b_2();
    }
}
