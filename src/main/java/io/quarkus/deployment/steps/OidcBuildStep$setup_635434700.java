/*
 * Sets up OIDC at startup. An OidcRecorder's setup receives the static OIDC and TLS configs plus a
 * Supplier stored under proxykey23, and its return value is stored under proxykey40 for later
 * tasks. The task that stores proxykey23 must run before this one.
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

public class OidcBuildStep$setup_635434700 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("OidcBuildStep.setup");
        deploy_0(startupContext, new Object[3]);
    }

    /**
     * The suppression covers the raw Supplier cast passed to setup.
     */
    @SuppressWarnings("unchecked")
    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        results[1] = Config.OidcConfig;
        results[2] = Config.TlsConfig;
        results[0] = new OidcRecorder();
        Object mapResult2 = startupContext.getValue("proxykey23");
        startupContext.putValue("proxykey40", ((OidcRecorder) results[0])
                .setup((OidcConfig) results[1],
                        (Supplier) mapResult2, (TlsConfig) results[2]));
    }
}
