/*
 * Hands a ConfigChangeRecorder the runtime configuration settings together with a fixed map of
 * property names to the string values recorded for them. deploy names the step on the
 * StartupContext and then calls deploy_0 with a four-slot scratch array. deploy_0 fills slot 1
 * with the runtime config, slots 2 and 3 with the same map, and slot 0 with the recorder. Unlike
 * the other tasks here, it neither reads nor writes StartupContext values, so it does not depend
 * on their order.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.configuration.ConfigChangeRecorder;
import io.quarkus.runtime.configuration.ConfigurationRuntimeConfig;
import io.quarkus.runtime.generated.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances have no fields, and each deploy call builds a new map and a new recorder, so nothing
 * carries over between calls.
 */
public class ConfigGenerationBuildStep$checkForBuildTimeConfigChange_1552292536 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        // The step name is recorded on the context before any recorder code in deploy_0 runs.
        startupContext.setCurrentBuildStepName("ConfigGenerationBuildStep.checkForBuildTimeConfigChange");
        // Four slots: 0 holds the recorder, 1 the runtime config, and 2 and 3 the map. A smaller
        // array would make deploy_0 throw ArrayIndexOutOfBoundsException at the first write past
        // its end.
        deploy_0(startupContext, new Object[4]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        // The runtime config is read from a static field on Config, not from the StartupContext.
        // If that field is null, the cast lets null through to handleConfigChange.
        results[1] = Config.ConfigurationRuntimeConfig;
        // The raw HashMap holds String keys and values that are either Strings or null. Several
        // keys map to null, which HashMap allows, so containsKey still reports them as present.
        // Durations such as PT30M are ISO-8601 text, and values containing ${...} keep the
        // placeholder as literal text. HashMap keeps no insertion order, so the order of the put
        // calls does not matter, and a repeated key would keep only its last value.
        results[2] = new HashMap();
        // result2 is a local alias for the object in results[2], so each put needs only one cast.
        Object result2 = results[2];
        ((Map) result2).put("quarkus.native.full-stack-traces", "true");
        ((Map) result2).put("quarkus.package.manifest.add-implementation-entries", "true");
        ((Map) result2).put("quarkus.platform.version", "999-SNAPSHOT");
        ((Map) result2).put("quarkus.live-reload.password", null);
        ((Map) result2).put("quarkus.http.auth.basic", "false");
        ((Map) result2).put("quarkus.http.non-application-root-path", "q");
        ((Map) result2).put("quarkus.platform.artifact-id", "quarkus-universe-bom");
        ((Map) result2).put("quarkus.package.output-directory", null);
        ((Map) result2).put("quarkus.native.debug-build-process", "false");
        ((Map) result2).put("quarkus.native.dump-proxies", "false");
        ((Map) result2).put("quarkus.package.main-class", null);
        ((Map) result2).put("quarkus.http.virtual", "false");
        ((Map) result2).put("quarkus.native.container-runtime-options", null);
        ((Map) result2).put("quarkus.http.ssl.client-auth", "NONE");
        ((Map) result2).put("quarkus.native.enable-server", "false");
        ((Map) result2).put("quarkus.log.metrics.enabled", "false");
        ((Map) result2).put("quarkus.oidc.enabled", "true");
        ((Map) result2).put("quarkus.http.auth.form.redirect-after-login", "true");
        ((Map) result2).put("quarkus.native.auto-service-loader-registration", "false");
        ((Map) result2).put("quarkus.native.enable-vm-inspection", "false");
        ((Map) result2).put("quarkus.live-reload.watched-resources", null);
        ((Map) result2).put("quarkus.arc.remove-unused-beans", "all");
        ((Map) result2).put("quarkus.dev.instrumentation", "true");
        ((Map) result2).put("quarkus.arc.auto-inject-fields", "true");
        ((Map) result2).put("quarkus.arc.auto-producer-methods", "true");
        ((Map) result2).put("quarkus.debug.reflection", "false");
        ((Map) result2).put("quarkus.native.enable-https-url-handler", "false");
        ((Map) result2).put("quarkus.arc.detect-unused-false-positives", "true");
        ((Map) result2).put("quarkus.package.type", "uber-jar");
        ((Map) result2).put("quarkus.security.security-providers", null);
        ((Map) result2).put("quarkus.http.auth.realm", "Quarkus");
        ((Map) result2).put("quarkus.arc.unremovable-types", null);
        ((Map) result2).put("quarkus.banner.path", "default_banner.txt");
        ((Map) result2).put("quarkus.native.enable-all-security-services", "false");
        ((Map) result2).put("quarkus.http.auth.form.enabled", "false");
        ((Map) result2).put("quarkus.native.report-errors-at-runtime", "false");
        ((Map) result2).put("quarkus.package.create-appcds", "false");
        ((Map) result2).put("quarkus.http.auth.form.landing-page", "/index.html");
        ((Map) result2).put("quarkus.http.auth.proactive", "true");
        ((Map) result2).put("quarkus.package.runner-suffix", "-runner");
        ((Map) result2).put("quarkus.test.native-image-profile", "prod");
        ((Map) result2).put("quarkus.native.report-exception-stack-traces", "true");
        ((Map) result2).put("quarkus.test.profile", "test");
        ((Map) result2).put("quarkus.ssl.native", null);
        ((Map) result2).put("quarkus.package.uber-jar", "false");
        ((Map) result2).put("quarkus.native.enable-reports", "false");
        ((Map) result2).put("quarkus.package.user-configured-ignored-entries", null);
        ((Map) result2).put("quarkus.arc.detect-wrong-annotations", "true");
        ((Map) result2).put("quarkus.native.resources.includes", null);
        ((Map) result2).put("quarkus.native.resources.excludes", null);
        ((Map) result2).put("quarkus.native.add-all-charsets", "false");
        ((Map) result2).put("quarkus.live-reload.url", null);
        ((Map) result2).put("quarkus.native.enable-isolates", "true");
        ((Map) result2).put("quarkus.native.container-build", "false");
        ((Map) result2).put("quarkus.application.name", "trusty-ui");
        ((Map) result2).put("quarkus.native.cleanup-server", "false");
        ((Map) result2).put("quarkus.native.enable-http-url-handler", "true");
        ((Map) result2).put("quarkus..default-locale", "${user.language:en}-${user.country:}");
        ((Map) result2).put("quarkus.tls.trust-all", "false");
        ((Map) result2).put("quarkus.jni.library-paths", null);
        ((Map) result2).put("quarkus.jni.enable", "true");
        ((Map) result2).put("quarkus.package.user-providers-directory", null);
        ((Map) result2).put("quarkus.package.output-name", null);
        ((Map) result2).put("quarkus.http.auth.form.cookie-name", "quarkus-credential");
        ((Map) result2).put("quarkus.http.root-path", "/");
        ((Map) result2).put("quarkus.native.graalvm-home", "/opt/tools/graalvm");
        ((Map) result2).put("quarkus.native.enable-fallback-images", "false");
        ((Map) result2).put("quarkus.http.auth.form.error-page", "/error.html");
        ((Map) result2).put("quarkus.native.java-home", "/usr/lib/jvm/java-11-openjdk-11.0.10.0.9-0.el7_9.x86_64");
        ((Map) result2).put("quarkus.native.file-encoding", "UTF-8");
        ((Map) result2).put("quarkus.jackson.fail-on-unknown-properties", "false");
        ((Map) result2).put("quarkus.native.debug.enabled", "false");
        ((Map) result2).put("quarkus.http.redirect-to-non-application-root-path", "true");
        ((Map) result2).put("quarkus.native.additional-build-args", null);
        ((Map) result2).put("quarkus.security.deny-unannotated-members", "false");
        ((Map) result2).put("quarkus.http.auth.form.new-cookie-interval", "PT1M");
        ((Map) result2).put("quarkus.native.publish-debug-build-process-port", "true");
        ((Map) result2).put("quarkus.http.auth.form.login-page", "/login.html");
        ((Map) result2).put("quarkus.debug.generated-classes-dir", null);
        ((Map) result2).put("quarkus.log.min-level", "DEBUG");
        ((Map) result2).put("quarkus.test.native-image-wait-time", "PT5M");
        ((Map) result2).put("quarkus.arc.exclude-types", null);
        ((Map) result2).put("quarkus.native.container-runtime", null);
        ((Map) result2).put("quarkus.application.version", "1.3.0-SNAPSHOT");
        ((Map) result2).put("quarkus..locales", "${user.language:en}-${user.country:}");
        ((Map) result2).put("quarkus.arc.transform-unproxyable-classes", "true");
        ((Map) result2).put("quarkus.arc.config-properties-default-naming-strategy", "kebab-case");
        ((Map) result2).put("quarkus.arc.selected-alternatives", null);
        ((Map) result2).put("quarkus.native.enable-jni", "true");
        ((Map) result2).put("quarkus.native.builder-image", "quay.io/quarkus/ubi-quarkus-native-image:20.3.1-java11");
        ((Map) result2).put("quarkus.platform.group-id", "io.quarkus");
        ((Map) result2).put("quarkus.native.native-image-xmx", null);
        ((Map) result2).put("quarkus.http.auth.form.timeout", "PT30M");
        // Slot 3 refers to the very map in slot 2, not a copy, so any change the recorder makes to
        // it shows through both slots.
        results[3] = results[2];

        // The recorder is created only once the map is complete. handleConfigChange is called once
        // with the slot 1 config and the full map; nothing is stored back into the context, and
        // anything it throws propagates out of deploy_0 uncaught.
        results[0] = new ConfigChangeRecorder();
        ((ConfigChangeRecorder) results[0])
                .handleConfigChange((ConfigurationRuntimeConfig) results[1],
                        (Map) results[3]);
    }
}
