package io.quarkus.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.arc.Arc;
import io.quarkus.arc.runtime.LifecycleEventRunner;
import org.eclipse.microprofile.context.ManagedExecutor;
import org.junit.jupiter.api.Test;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

/**
 * Starts the whole application with the default OIDC tenant disabled, checks that the container
 * and the managed executor work, and stops it.
 */
class ApplicationImplTest {
    @Test
    @SuppressWarnings("unchecked")
    void startsRunsManagedTasksOnTheProgramsExecutorAndStops() throws Exception {
        // No OpenID Connect provider is needed for this start.
        System.setProperty("quarkus.oidc.tenant-enabled", "false");
        ApplicationImpl application = new ApplicationImpl();
        application.start(new String[0]);
        // The property can be cleared right after start because the config has already been read.
        System.clearProperty("quarkus.oidc.tenant-enabled");
        assertTrue(Arc.container().instance(LifecycleEventRunner.class).isAvailable());
        // proxykey20 holds the cached thread pool that doStart made.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) application.startupContext.getValue("proxykey20");
        ManagedExecutor managed = ((Supplier<ManagedExecutor>) application.startupContext.getValue("proxykey33")).get();
        assertEquals("ran", managed.supplyAsync(() -> "ran").get());
        // A single task counted on the program's executor shows that the managed executor ran the
        // supplier there.
        assertEquals(1, executor.getTaskCount());
        application.stop();
        // Stop closes the startup context, whose shutdown task has shut the executor down.
        assertTrue(executor.isShutdown());
    }
}
