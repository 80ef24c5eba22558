/*
 * Starts the OpenID Connect provider from stubs/OidcProvider.java in a separate JVM on a free port
 * and reads the port it prints. The tests then deploy the OIDC startup task against that provider
 * and check the tenants it builds. The provider process and one Vert.x instance serve all the
 * tests and are stopped after the last one; the OIDC properties each test sets are cleared after
 * it.
 */
package io.quarkus.oidc.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.quarkus.deployment.steps.OidcBuildStep$setup_635434700;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.configuration.ConfigurationException;
import io.quarkus.runtime.generated.Config;
import io.vertx.core.Vertx;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Supplier;

class OidcSetupTest {
    private static Process provider;
    private static String authServerUrl;
    private static Vertx vertx;

    @BeforeAll
    static void startProvider() throws IOException {
        // Port 0 lets the provider pick a free port; it runs as a single-file source program on
        // the same java as the tests.
        provider = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/OidcProvider.java", "0").start();
        // readLine blocks until the provider prints its listening line, whose last word is the
        // port.
        String listening = new BufferedReader(new InputStreamReader(provider.getInputStream())).readLine();
        // The base URL ends in the realm path, so the provider's discovery document names
        // endpoints under it.
        authServerUrl = "http://localhost:" + listening.substring(listening.lastIndexOf(' ') + 1) + "/realms/security";
        vertx = Vertx.vertx();
    }

    @AfterAll
    static void stopProvider() {
        provider.destroy();
        vertx.close();
    }

    @AfterEach
    void clearProperties() {
        System.clearProperty("quarkus.oidc.auth-server-url");
        System.clearProperty("quarkus.oidc.other.tenant-enabled");
    }

    /** Reads the config and deploys the OIDC task with the Vert.x supplier, as the start does. */
    @SuppressWarnings("unchecked")
    private static TenantConfigBean setup() {
        Config.readConfig();
        StartupContext context = new StartupContext();
        // The task gets Vert.x through the proxykey23 supplier, as in ApplicationImpl, and stores
        // a TenantConfigBean supplier under proxykey40.
        context.putValue("proxykey23", (Supplier<Vertx>) () -> vertx);
        new OidcBuildStep$setup_635434700().deploy(context);
        return ((Supplier<TenantConfigBean>) context.getValue("proxykey40")).get();
    }

    @Test
    void defaultTenantIsDiscoveredFromTheProviderAndNamedTenantCanBeDisabled() {
        System.setProperty("quarkus.oidc.auth-server-url", authServerUrl);
        // A disabled named tenant still appears among the static tenants, but with no client auth
        // set.
        System.setProperty("quarkus.oidc.other.tenant-enabled", "false");
        TenantConfigBean tenants = setup();
        // The authorization URL comes from the provider's discovery document, which builds it from
        // this base URL.
        assertEquals(authServerUrl + "/protocol/openid-connect/auth", tenants.getDefaultTenant().client.authorizationURL());
        assertEquals(Set.of("other"), tenants.getStaticTenantsConfig().keySet());
        assertNull(tenants.getStaticTenantsConfig().get("other").client.auth);
    }

    @Test
    void enabledTenantWithoutAuthServerUrlFailsTheStart() {
        System.setProperty("quarkus.oidc.auth-server-url", "");
        // With the default tenant enabled but no usable server URL, the task fails with a
        // ConfigurationException.
        ConfigurationException failure = assertThrows(ConfigurationException.class, OidcSetupTest::setup);
        assertEquals("Both 'auth-server-url' and 'client-id' properties must be configured", failure.getMessage());
    }
}
