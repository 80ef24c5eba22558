/*
 * Starts the application in a fixed order: it reads the runtime config, sets up context
 * propagation from the service-loaded providers and extensions, and seeds the shared
 * StartupContext with the executor, the Vert.x supplier and the listener values under their proxy
 * keys. It then records the banner, configures logging and deploys the startup tasks one by one on
 * that same context. The context is the state that start and stop share: the shutdown tasks
 * registered on its ShutdownContext run when it is closed, whether by doStop or by a failed start.
 */
package io.quarkus.runner;

import io.quarkus.arc.runtime.BeanContainerListener;
import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.ArcProcessor$generateResources_1025303321;
import io.quarkus.deployment.steps.BannerProcessor$recordBanner_1279842229;
import io.quarkus.deployment.steps.ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536;
import io.quarkus.deployment.steps.LifecycleEventsBuildStep$startupEvent_858218658;
import io.quarkus.deployment.steps.OidcBuildStep$setup_635434700;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.deployment.steps.ShutdownListenerBuildStep$setupShutdown24485890;
import io.quarkus.deployment.steps.SmallRyeContextPropagationProcessor$build1986214403;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.configuration.ProfileManager;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.logging.LoggingSetupRecorder;
import io.quarkus.runtime.shutdown.ShutdownListener;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;
import io.vertx.core.Vertx;
import org.eclipse.microprofile.context.spi.ContextManagerExtension;
import org.eclipse.microprofile.context.spi.ThreadContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The application that Quarkus.run starts: reads the config, puts the values that the startup
 * tasks read into the startup context and deploys the tasks; stopping it closes the context.
 */
public class ApplicationImpl extends Application {
    /**
     * The one context that doStart, doStop and the tests use; they read its values by key. It is
     * made with the object, so a failed start and a later stop both close the same instance.
     */
    final StartupContext startupContext = new StartupContext();

    @Override
    protected void doStart(String[] args) {
        // Starts the timing whose total printStartupTime reports at the end of a successful start.
        Timing.staticInitStarted();
        try {
            // The config must be read first, because the banner, logging and later tasks read the
            // roots that Config fills.
            Config.readConfig();
            // Every ThreadContextProvider and ContextManagerExtension that ServiceLoader finds is
            // handed over; an empty list means none is registered.
            new SmallRyeContextPropagationRecorder().configureStaticInit(load(ThreadContextProvider.class),
                    load(ContextManagerExtension.class));
            startupContext.setCommandLineArguments(args);
            // The executor and Vert.x below register their closing here as soon as they exist, so
            // a failure later in this method still closes them.
            ShutdownContext shutdownContext = (ShutdownContext) startupContext
                    .getValue(ShutdownContext.class.getName());
            ExecutorService executor = Executors.newCachedThreadPool();
            shutdownContext.addShutdownTask(executor::shutdown);
            // Each proxy key must match the key under which a startup task looks up a value made
            // here. The tests read this one back as a ThreadPoolExecutor, which is what
            // newCachedThreadPool returns.
            startupContext.putValue("proxykey20", executor);
            Vertx vertx = Vertx.vertx();
            shutdownContext.addShutdownTask(vertx::close);
            // Tasks get Vert.x as a Supplier, so every call returns the instance created here, the
            // same one the shutdown task closes.
            startupContext.putValue("proxykey23", (Supplier<Vertx>) () -> vertx);
            // Nothing else in this program listens to the bean container or to the shutdown.
            startupContext.putValue("proxykey48", (BeanContainerListener) beanContainer -> {
            });
            startupContext.putValue("proxykey77", new ShutdownListener() {
            });

            // The banner task stores its result under proxykey35, which initializeLogging reads
            // below, so this task must run first.
            new BannerProcessor$recordBanner_1279842229().deploy(startupContext);
            // Config holds neither logging root, so both are filled here from the config by
            // reflection.
            LogConfig logConfig = new LogConfig();
            ConfigInstantiator.handleObject(logConfig);
            LogBuildTimeConfig logBuildTimeConfig = new LogBuildTimeConfig();
            ConfigInstantiator.handleObject(logBuildTimeConfig);
            new LoggingSetupRecorder().initializeLogging(logConfig, logBuildTimeConfig, List.of(), List.of(), List.of(),
                    (RuntimeValue) startupContext.getValue("proxykey35"));

            // Each task comes after those that store the values it reads; the lifecycle task is last.
            for (StartupTask task : new StartupTask[] {
                    new ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536(),
                    new SmallRyeContextPropagationProcessor$build1986214403(),
                    new ArcProcessor$generateResources_1025303321(),
                    new SecurityProcessor$gatherSecurityChecks_364299317(),
                    new OidcBuildStep$setup_635434700(),
                    new ShutdownListenerBuildStep$setupShutdown24485890(),
                    new LifecycleEventsBuildStep$startupEvent_858218658() }) {
                // All tasks share the one context, so a value one task stores is visible to each
                // task after it. The first task that throws ends the loop, and the rest never run.
                task.deploy(startupContext);
            }
        } catch (Throwable t) {
            // A failed start releases what was already set up.
            startupContext.close();
            // The caller gets the original failure after the context has been closed.
            throw t;
        }
        // Only reached when every task has deployed; the printed name comes from getName.
        Timing.printStartupTime(getName(), "1.3.0-SNAPSHOT", "1.12.2.Final",
                "cdi, oidc, security, smallrye-context-propagation", ProfileManager.getActiveProfile(), false);
    }

    /**
     * Collects, in the order ServiceLoader yields them, the providers of the type it finds through
     * the thread context class loader; if there are none, the list is empty.
     */
    private static <T> List<T> load(Class<T> type) {
        List<T> found = new ArrayList<>();
        ServiceLoader.load(type).forEach(found::add);
        return found;
    }

    @Override
    protected void doStop() {
        // Runs the shutdown tasks registered during start, which include shutting down the
        // executor and closing Vert.x.
        startupContext.close();
    }

    @Override
    public String getName() {
        // The application name that the startup timing output shows.
        return "security";
    }
}
