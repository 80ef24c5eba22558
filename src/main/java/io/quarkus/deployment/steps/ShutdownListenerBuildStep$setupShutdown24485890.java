/*
 * Installs shutdown listeners. The value stored in the StartupContext under proxykey77 is wrapped
 * in a one-element list and passed, with the static shutdown config, to a ShutdownRecorder's
 * setListeners. Nothing is stored back, and the task that stores proxykey77 must run first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShutdownListenerBuildStep$setupShutdown24485890 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        deploy_0(startupContext, new Object[4]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        results[1] = new ArrayList();
        Object mapResult3 = startupContext.getValue("proxykey77");
        ((Collection) results[1])
                .add(mapResult3);
        // Slot 2 refers to the same list as slot 1, with no copy made; if the stored value is
        // null, the list holds one null element.
        results[2] = results[1];
        results[3] = Config.ShutdownConfig;
        results[0] = new ShutdownRecorder();
        ((ShutdownRecorder) results[0])
                .setListeners((List) results[2],
                        (ShutdownConfig) results[3]);
    }
}
