package io.quarkus.arc.setup;

import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.runtime.LifecycleEventRunner_Bean;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_Bean;

import java.util.List;
import java.util.Map;

/**
 * The beans of the application's container; it has no observers, custom contexts or interceptor
 * bindings.
 */
public class Default_ComponentsProvider implements ComponentsProvider {
    @Override
    public Components getComponents() {
        // These two are the only beans in the container, so any bean left out of this list cannot
        // be injected or looked up.
        return new Components(
                List.of(new LifecycleEventRunner_Bean(),
                        new SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_Bean()),
                List.of(), List.of(), Map.of());
    }
}
