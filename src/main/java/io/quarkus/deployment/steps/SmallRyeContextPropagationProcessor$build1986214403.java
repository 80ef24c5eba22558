/*
 * Configures context propagation. The executor stored in the StartupContext under proxykey20 is
 * passed first to configureRuntime and then to initializeManagedExecutor, whose result is stored
 * under proxykey33 for later tasks.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

public class SmallRyeContextPropagationProcessor$build1986214403 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        deploy_0(startupContext, new Object[1]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        results[0] = new SmallRyeContextPropagationRecorder();
        Object mapResult3 = startupContext.getValue("proxykey20");
        ((SmallRyeContextPropagationRecorder) results[0])
                .configureRuntime((ExecutorService) mapResult3);
        // The executor is read again by the same key rather than reused from mapResult3. Nothing
        // is stored in between, so both calls get the same value, and configureRuntime has already
        // run before the managed executor is built.
        Object mapResult4 = startupContext.getValue("proxykey20");
        startupContext.putValue("proxykey33",
                ((SmallRyeContextPropagationRecorder) results[0])
                        .initializeManagedExecutor((ExecutorService) mapResult4));
    }
}
