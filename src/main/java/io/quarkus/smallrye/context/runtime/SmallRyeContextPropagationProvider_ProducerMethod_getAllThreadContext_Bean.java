/*
 * Exposes the ThreadContext made by SmallRyeContextPropagationProvider.getAllThreadContext as a
 * producer-method bean, found by SmallRyeThreadContext, ThreadContext or Object, with Singleton
 * scope. The class itself keeps no instance: get delegates to create, and create makes a new
 * provider and calls it each time.
 */
package io.quarkus.smallrye.context.runtime;

import io.quarkus.arc.InjectableBean;
import io.smallrye.context.SmallRyeThreadContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;
import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;
import org.eclipse.microprofile.context.ThreadContext;

/**
 * The singleton bean of the ThreadContext that SmallRyeContextPropagationProvider produces.
 */
public class SmallRyeContextPropagationProvider_ProducerMethod_getAllThreadContext_Bean
        implements InjectableBean<SmallRyeThreadContext> {
    @Override
    public String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public Kind getKind() {
        return Kind.PRODUCER_METHOD;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public Set<Type> getTypes() {
        return Set.of(SmallRyeThreadContext.class, ThreadContext.class, Object.class);
    }

    @Override
    public Class<?> getBeanClass() {
        // The bean class is the provider that declares the producer method, not the produced type.
        return SmallRyeContextPropagationProvider.class;
    }

    @Override
    public SmallRyeThreadContext create(CreationalContext<SmallRyeThreadContext> creationalContext) {
        // A fresh provider is made for each call, so no provider state carries over between calls.
        return new SmallRyeContextPropagationProvider().getAllThreadContext();
    }

    @Override
    public SmallRyeThreadContext get(CreationalContext<SmallRyeThreadContext> creationalContext) {
        return create(creationalContext);
    }
}
