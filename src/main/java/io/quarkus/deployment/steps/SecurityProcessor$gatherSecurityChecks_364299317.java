/*
 * Builds the table of security checks for the security interceptors' methods. One
 * SecurityCheckRecorder creates two each of the rolesAllowed, permitAll, authenticated and denyAll
 * checks, storing them under proxykey52 through proxykey59, and stores a builder under proxykey61.
 * Each addMethod call reads the builder and one check back from the StartupContext and registers
 * that check for a method identified by class name, method name and parameter type names. create
 * receives the builder only after all eight registrations.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;

public class SecurityProcessor$gatherSecurityChecks_364299317 implements StartupTask {
    @Override
    public void deploy(final StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
        // Eleven slots: 0 holds the recorder, 1 and 2 the role arrays, and 3 to 10 the
        // parameter-type arrays for the eight addMethod calls.
        deploy_0(startupContext, new Object[11]);
    }

    public void deploy_0(final StartupContext startupContext, final Object[] results) {
        // Slots 1 and 2 are separate arrays with equal content, so the two rolesAllowed checks are
        // built from distinct arrays.
        results[1] = new String[1];
        ((String[]) results[1])[0] = "";
        results[0] = new SecurityCheckRecorder();
        // proxykey52 is later registered for the RolesAllowedInterceptor constructor, and
        // proxykey53 for its intercept method.
        startupContext.putValue("proxykey52", ((SecurityCheckRecorder) results[0])
                .rolesAllowed(
                        (String[]) results[1]));
        results[2] = new String[1];
        ((String[]) results[2])[0] = "";
        startupContext.putValue("proxykey53", ((SecurityCheckRecorder) results[0])
                .rolesAllowed(
                        (String[]) results[2]));
        // Of the two permitAll checks, proxykey54 goes to the PermitAllInterceptor constructor and
        // proxykey55 to its intercept method.
        startupContext.putValue("proxykey54", ((SecurityCheckRecorder) results[0])
                .permitAll());
        startupContext.putValue("proxykey55", ((SecurityCheckRecorder) results[0])
                .permitAll());
        // Of the two authenticated checks, proxykey56 goes to the AuthenticatedInterceptor
        // constructor and proxykey57 to its intercept method.
        startupContext.putValue("proxykey56", ((SecurityCheckRecorder) results[0])
                .authenticated());
        startupContext.putValue("proxykey57", ((SecurityCheckRecorder) results[0])
                .authenticated());
        // Of the two denyAll checks, proxykey58 goes to the DenyAllInterceptor constructor and
        // proxykey59 to its intercept method.
        startupContext.putValue("proxykey58", ((SecurityCheckRecorder) results[0])
                .denyAll());
        startupContext.putValue("proxykey59", ((SecurityCheckRecorder) results[0])
                .denyAll());
        // The builder is kept only in the context. Every addMethod call and create fetch it again
        // by proxykey61, so all of them act on the same RuntimeValue.
        startupContext.putValue("proxykey61", ((SecurityCheckRecorder) results[0])
                .newBuilder());
        // Parameter types are given as fully qualified names. Each intercept entry takes one
        // InvocationContext, while each constructor entry, named "<init>", uses an empty array, as
        // in slots 5, 8, 9 and 10.
        results[3] = new String[1];
        ((String[]) results[3])[0] = "javax.interceptor.InvocationContext";
        // The builder and the check are fetched just before use. For example, proxykey55, stored
        // by the second permitAll call, is registered for PermitAllInterceptor.intercept.
        Object mapResult2 = startupContext.getValue("proxykey61");
        Object mapResult3 = startupContext.getValue("proxykey55");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult2,
                        "io.quarkus.security.runtime.interceptor.PermitAllInterceptor",
                        "intercept",
                        (String[]) results[3],
                        (SecurityCheck) mapResult3);
        results[4] = new String[1];
        ((String[]) results[4])[0] = "javax.interceptor.InvocationContext";
        Object mapResult4 = startupContext.getValue("proxykey61");
        Object mapResult5 = startupContext.getValue("proxykey57");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult4,
                        "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor",
                        "intercept",
                        (String[]) results[4],
                        (SecurityCheck) mapResult5);
        results[5] = new String[0];
        Object mapResult6 = startupContext.getValue("proxykey61");
        Object mapResult7 = startupContext.getValue("proxykey58");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult6,
                        "io.quarkus.security.runtime.interceptor.DenyAllInterceptor",
                        "<init>",
                        (String[]) results[5],
                        (SecurityCheck) mapResult7);
        results[6] = new String[1];
        ((String[]) results[6])[0] = "javax.interceptor.InvocationContext";
        Object mapResult8 = startupContext.getValue("proxykey61");
        Object mapResult9 = startupContext.getValue("proxykey59");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult8,
                        "io.quarkus.security.runtime.interceptor.DenyAllInterceptor",
                        "intercept",
                        (String[]) results[6],
                        (SecurityCheck) mapResult9);
        results[7] = new String[1];
        ((String[]) results[7])[0] = "javax.interceptor.InvocationContext";
        Object mapResult10 = startupContext.getValue("proxykey61");
        Object mapResult11 = startupContext.getValue("proxykey53");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult10,
                        "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor",
                        "intercept",
                        (String[]) results[7],
                        (SecurityCheck) mapResult11);
        results[8] = new String[0];
        Object mapResult12 = startupContext.getValue("proxykey61");
        Object mapResult13 = startupContext.getValue("proxykey52");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult12,
                        "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor",
                        "<init>",
                        (String[]) results[8],
                        (SecurityCheck) mapResult13);
        results[9] = new String[0];
        Object mapResult14 = startupContext.getValue("proxykey61");
        Object mapResult15 = startupContext.getValue("proxykey54");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult14,
                        "io.quarkus.security.runtime.interceptor.PermitAllInterceptor",
                        "<init>",
                        (String[]) results[9],
                        (SecurityCheck) mapResult15);
        results[10] = new String[0];
        Object mapResult16 = startupContext.getValue("proxykey61");
        Object mapResult17 = startupContext.getValue("proxykey56");
        ((SecurityCheckRecorder) results[0])
                .addMethod((RuntimeValue) mapResult16,
                        "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor",
                        "<init>",
                        (String[]) results[10],
                        (SecurityCheck) mapResult17);

        // create runs last, after all eight methods are registered, and its result is not stored
        // in the context.
        Object mapResult18 = startupContext.getValue("proxykey61");
        ((SecurityCheckRecorder) results[0]).create((RuntimeValue) mapResult18);
    }
}
