/*
 * Deploys single startup tasks on a fresh StartupContext after reading the config and checks what
 * each one leaves behind: the banner supplier, the build-time config check, the security checks
 * stored per interceptor, and the order and timeout of shutdown listeners. System properties that
 * a test sets feed the config that deploy reads, and they are cleared after each test so that the
 * tests stay independent.
 */
package io.quarkus.deployment.steps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownListener;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.security.ForbiddenException;
import io.quarkus.security.UnauthorizedException;
import io.quarkus.security.identity.SecurityIdentity;
import io.quarkus.security.identity.request.AnonymousAuthenticationRequest;
import io.quarkus.security.runtime.AnonymousIdentityProvider;
import io.quarkus.security.runtime.QuarkusPrincipal;
import io.quarkus.security.runtime.QuarkusSecurityIdentity;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor;
import io.quarkus.security.runtime.interceptor.DenyAllInterceptor;
import io.quarkus.security.runtime.interceptor.PermitAllInterceptor;
import io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import javax.interceptor.InvocationContext;

class StartupTasksTest {
    /**
     * Clears every property a test here may set, since readConfig reads system properties and a
     * leftover value would change the next test's config.
     */
    @AfterEach
    void clearProperties() {
        System.clearProperty("quarkus.banner.enabled");
        System.clearProperty("quarkus.http.auth.basic");
        System.clearProperty("quarkus.configuration.build-time-mismatch-at-runtime");
        System.clearProperty("quarkus.shutdown.timeout");
    }

    /** Reads the config as the start does, then deploys the task on a new context. */
    private static StartupContext deploy(StartupTask task, String key, Object value) {
        // Reading the config again before each deploy makes the task see the system properties the
        // test has just set.
        Config.readConfig();
        StartupContext context = new StartupContext();
        // Seeds the one value the task reads from the context; tests whose task reads none pass an
        // unused key and null.
        context.putValue(key, value);
        task.deploy(context);
        return context;
    }

    @Test
    @SuppressWarnings("unchecked")
    void bannerSupplierGivesTheBannerUnlessDisabled() {
        // The banner task stores a RuntimeValue wrapping an Optional supplier under proxykey35.
        StartupContext context = deploy(new BannerProcessor$recordBanner_1279842229(), "unused", null);
        Optional<Supplier<String>> banner = ((RuntimeValue<Optional<Supplier<String>>>) context.getValue("proxykey35"))
                .getValue();
        // With no property set, the banner is enabled and the supplier returns the banner text.
        assertTrue(banner.get().get().startsWith("__  ____  __  _____   ___  __ ____  ______ \n"));
        // A disabled banner still stores the RuntimeValue, but with an empty Optional.
        System.setProperty("quarkus.banner.enabled", "false");
        context = deploy(new BannerProcessor$recordBanner_1279842229(), "unused", null);
        assertTrue(((RuntimeValue<Optional<?>>) context.getValue("proxykey35")).getValue().isEmpty());
    }

    @Test
    void changedBuildTimePropertyWarnsOrFailsNamingIt() {
        // A build-time property is given a runtime value unlike its build value. Under the default
        // mismatch mode the check only warns, so this deploy returns.
        System.setProperty("quarkus.http.auth.basic", "true");
        deploy(new ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536(), "unused", null);
        // The fail mode turns the same difference into an IllegalStateException whose message
        // names the property and both values.
        System.setProperty("quarkus.configuration.build-time-mismatch-at-runtime", "fail");
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> deploy(new ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536(), "unused", null));
        assertTrue(failure.getMessage().contains("quarkus.http.auth.basic was 'false' at build time and is now 'true'"));
    }

    @Test
    void securityChecksPermitDenyOrDemandAuthenticationOrTheRole() throws Exception {
        // Deploying stores a SecurityCheck per interceptor method in the recorder's static
        // storage, which check reads.
        deploy(new SecurityProcessor$gatherSecurityChecks_364299317(), "unused", null);
        SecurityIdentity anonymous = new AnonymousIdentityProvider()
                .authenticate(new AnonymousAuthenticationRequest(), null).await().indefinitely();
        SecurityIdentity user = QuarkusSecurityIdentity.builder().setPrincipal(new QuarkusPrincipal("user")).build();
        // This identity holds the role that the RolesAllowedInterceptor check allows, unlike user,
        // which has no role.
        SecurityIdentity roleHolder = QuarkusSecurityIdentity.builder().setPrincipal(new QuarkusPrincipal("holder"))
                .addRole("").build();
        // PermitAll refuses nobody. Without authentication an identity gets UnauthorizedException,
        // and an authenticated identity that lacks permission gets ForbiddenException.
        check(PermitAllInterceptor.class).apply(anonymous, null, null);
        assertThrows(UnauthorizedException.class, () -> check(AuthenticatedInterceptor.class).apply(anonymous, null, null));
        check(AuthenticatedInterceptor.class).apply(user, null, null);
        assertThrows(ForbiddenException.class, () -> check(DenyAllInterceptor.class).apply(user, null, null));
        assertThrows(UnauthorizedException.class, () -> check(RolesAllowedInterceptor.class).apply(anonymous, null, null));
        assertThrows(ForbiddenException.class, () -> check(RolesAllowedInterceptor.class).apply(user, null, null));
        check(RolesAllowedInterceptor.class).apply(roleHolder, null, null);
    }

    /**
     * Looks the check up by the interceptor's intercept(InvocationContext) method, the key under
     * which the task stored it.
     */
    private static SecurityCheck check(Class<?> interceptor) throws NoSuchMethodException {
        return SecurityCheckRecorder.getStorage().getSecurityCheck(interceptor.getMethod("intercept", InvocationContext.class));
    }

    @Test
    void shutdownListenersArePreShutdownThenShutdownWaitingUpToTheTimeout() {
        // A one-second timeout keeps the wait in this test short.
        System.setProperty("quarkus.shutdown.timeout", "1s");
        List<String> calls = new ArrayList<>();
        // The listener goes under proxykey77, the key that ApplicationImpl fills with its own
        // listener, so the task registers this one.
        deploy(new ShutdownListenerBuildStep$setupShutdown24485890(), "proxykey77", new ShutdownListener() {
            @Override
            public void preShutdown(ShutdownNotification notification) {
                calls.add("preShutdown");
                // Calling done ends the pre-shutdown wait at once, so only the shutdown phase
                // waits for the timeout.
                notification.done();
            }

            @Override
            public void shutdown(ShutdownNotification notification) {
                // Never done: the shutdown waits for the timeout.
                calls.add("shutdown");
            }
        });
        long start = System.nanoTime();
        ShutdownRecorder.runShutdown();
        // At least one second must pass, because the shutdown phase never calls done.
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
        // Each phase ran once, pre-shutdown first.
        assertEquals(List.of("preShutdown", "shutdown"), calls);
    }
}
