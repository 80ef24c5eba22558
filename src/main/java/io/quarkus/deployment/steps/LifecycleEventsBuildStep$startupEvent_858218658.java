/*
 * Starts lifecycle event handling. An ArcRecorder receives the shutdown context and the bean
 * container stored under proxykey72, which the ArcProcessor generateResources task puts there, so
 * that task must run first. Nothing is stored back into the StartupContext.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class LifecycleEventsBuildStep$startupEvent_858218658 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("LifecycleEventsBuildStep.startupEvent");
        deploy_0(startupContext, new Object[1]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        results[0] = new ArcRecorder();
        Object mapResult0 = startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        Object mapResult1 = startupContext.getValue("proxykey72");
        ((ArcRecorder) results[0])
                .handleLifecycleEvents(
                        (ShutdownContext) mapResult0,
                        (BeanContainer) mapResult1);
    }
}
