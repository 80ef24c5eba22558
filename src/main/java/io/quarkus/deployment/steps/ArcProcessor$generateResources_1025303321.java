/*
 * Builds and starts the bean container at startup. An ArcRecorder turns the shutdown context held
 * in the StartupContext into a container and stores it under proxykey70. It then reads that
 * container back and initialises it with a one-element list holding the value stored under
 * proxykey48, publishing the result as proxykey72. The proxykey48 value must be present before
 * this task runs.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArcProcessor$generateResources_1025303321 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ArcProcessor.generateResources");
        deploy_0(startupContext, new Object[3]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        try {
            results[0] = new ArcRecorder();
            Object mapResult0 = startupContext.getValue("io.quarkus.runtime.ShutdownContext");
            // The container goes into the context first and is fetched again by key before
            // initBeanContainer, so the stored value is the one that gets initialised.
            startupContext.putValue("proxykey70", ((ArcRecorder) results[0])
                    .getContainer(
                            (ShutdownContext) mapResult0));
            // The list has exactly one element, the proxykey48 value; if that value is null, the
            // list holds a single null.
            results[1] = new ArrayList();
            Object mapResult1 = startupContext.getValue("proxykey48");
            ((Collection) results[1])
                    .add(mapResult1);
            // Slot 2 refers to the same list as slot 1; no copy is made.
            results[2] = results[1];

            Object mapResult2 = startupContext.getValue("proxykey70");
            startupContext.putValue("proxykey72", ((ArcRecorder) results[0])
                    .initBeanContainer(
                            (ArcContainer) mapResult2,
                            (List) results[2]));
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves deploy_0 as the original object rather than
            // wrapped.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is erased at run time, so t is thrown unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) t;
    }
}
