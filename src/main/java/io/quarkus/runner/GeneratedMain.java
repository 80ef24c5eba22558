package io.quarkus.runner;

import io.quarkus.runtime.Quarkus;

/**
 * The entry point of the runnable jar: starts the application, waits for a stop signal and stops it.
 */
public class GeneratedMain {
    public static void main(String[] args) {
        // run blocks until the stop, so main returns only after the application has stopped.
        Quarkus.run(args);
    }
}
