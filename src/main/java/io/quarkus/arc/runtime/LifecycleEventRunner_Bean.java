package io.quarkus.arc.runtime;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.EventProvider;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import javax.enterprise.context.spi.CreationalContext;

/**
 * The dependent bean of LifecycleEventRunner, created with its startup and shutdown events injected.
 */
public class LifecycleEventRunner_Bean implements InjectableBean<LifecycleEventRunner> {
    @Override
    public String getIdentifier() {
        // The class name serves as the identifier, so it has to differ from the identifiers of the
        // other beans in the container.
        return getClass().getName();
    }

    @Override
    public Set<Type> getTypes() {
        // A lookup of LifecycleEventRunner or of Object finds this bean, and a lookup of any other
        // type does not.
        return Set.of(LifecycleEventRunner.class, Object.class);
    }

    @Override
    public Class<?> getBeanClass() {
        return LifecycleEventRunner.class;
    }

    @Override
    public LifecycleEventRunner create(CreationalContext<LifecycleEventRunner> creationalContext) {
        LifecycleEventRunner runner = new LifecycleEventRunner();
        // The event adds its Any qualifier to the set, so each event gets a mutable set of its own.
        runner.startup = new EventProvider<StartupEvent>(StartupEvent.class, new HashSet<>()).get(null);
        runner.shutdown = new EventProvider<ShutdownEvent>(ShutdownEvent.class, new HashSet<>()).get(null);
        return runner;
    }

    @Override
    public LifecycleEventRunner get(CreationalContext<LifecycleEventRunner> creationalContext) {
        // The bean is dependent, so every get builds a new runner with new events and keeps no
        // instance.
        return create(creationalContext);
    }
}
