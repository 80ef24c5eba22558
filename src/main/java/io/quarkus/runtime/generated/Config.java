package io.quarkus.runtime.generated;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.runtime.BannerRuntimeConfig;
import io.quarkus.runtime.TlsConfig;
import io.quarkus.runtime.annotations.ConfigGroup;
import io.quarkus.runtime.annotations.ConfigItem;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.ConfigurationRuntimeConfig;
import io.quarkus.runtime.configuration.HyphenateEnumConverter;
import io.quarkus.runtime.configuration.QuarkusConfigFactory;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.util.StringUtil;
import io.smallrye.config.Converters;
import io.smallrye.config.SmallRyeConfig;
import org.eclipse.microprofile.config.spi.ConfigProviderResolver;
import org.eclipse.microprofile.config.spi.Converter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The config root objects that the startup tasks read, filled from the runtime config when the
 * application starts.
 */
public class Config {
    public static BannerRuntimeConfig BannerRuntimeConfig;
    public static ConfigurationRuntimeConfig ConfigurationRuntimeConfig;
    public static OidcConfig OidcConfig;
    public static TlsConfig TlsConfig;
    public static ShutdownConfig ShutdownConfig;

    /**
     * Builds the runtime config (application.properties, profiles, system properties, env),
     * registers it as the config of this class loader and fills every root from it.
     */
    public static void readConfig() {
        // Each call builds a new config, so it picks up system properties set since the last call,
        // as the tests rely on.
        SmallRyeConfig config = ConfigUtils.configBuilder(true).build();
        QuarkusConfigFactory.setConfig(config);
        ConfigProviderResolver resolver = ConfigProviderResolver.instance();
        // Whatever config this class loader had before is dropped, so the new one can be registered.
        resolver.releaseConfig(resolver.getConfig());
        resolver.registerConfig(config, Thread.currentThread().getContextClassLoader());
        try {
            // Every root is replaced on each call, and the startup tasks see only the last read.
            BannerRuntimeConfig = read(new BannerRuntimeConfig(), "quarkus.banner", config);
            ConfigurationRuntimeConfig = read(new ConfigurationRuntimeConfig(), "quarkus.configuration", config);
            OidcConfig = read(new OidcConfig(), "quarkus.oidc", config);
            TlsConfig = read(new TlsConfig(), "quarkus.tls", config);
            ShutdownConfig = read(new ShutdownConfig(), "quarkus.shutdown", config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets each public field of the object from the key named after it under the prefix, or from
     * its default value; groups and maps are read under their own keys.
     */
    private static <T> T read(T object, String prefix, SmallRyeConfig config) throws ReflectiveOperationException {
        // getFields gives only public fields, inherited ones included; fields that are not public
        // are never read.
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            ConfigItem item = field.getAnnotation(ConfigItem.class);
            // A field with no ConfigItem is still read, under its hyphenated name; for example,
            // tenantEnabled becomes tenant-enabled.
            String name = item == null || item.name().equals(ConfigItem.HYPHENATED_ELEMENT_NAME)
                    ? StringUtil.hyphenate(field.getName())
                    : item.name();
            // PARENT puts the field's own key at the prefix itself, so a group or map named so
            // shares its parent's prefix.
            String key = name.equals(ConfigItem.PARENT) ? prefix : prefix + "." + name;
            Class<?> type = field.getType();
            if (type.isAnnotationPresent(ConfigGroup.class)) {
                field.set(object, read(type.getConstructor().newInstance(), key, config));
            } else if (type == Map.class) {
                // The field must declare type arguments, and index 1 is V in Map<K, V>.
                field.set(object, readMap(typeArgument(field.getGenericType(), 1), key, config));
            } else {
                String value = config.getConfigValue(key).getValue();
                // The default applies only where no value is set at all.
                if (value == null && item != null && !item.defaultValue().equals(ConfigItem.NO_DEFAULT)) {
                    value = item.defaultValue();
                }
                // An empty value gives an empty Optional, or null for a field that keeps its own value.
                Object converted = converter(field.getGenericType(), config).convert(value == null ? "" : value);
                if (converted != null) {
                    field.set(object, converted);
                }
            }
        }
        return object;
    }

    /**
     * Reads the entries under the prefix: a group value per first key segment (a segment that
     * names a field of the group belongs to the group itself, not to an entry), else a value per
     * remaining key.
     */
    private static Map<String, Object> readMap(Type valueType, String prefix, SmallRyeConfig config)
            throws ReflectiveOperationException {
        Map<String, Object> map = new HashMap<>();
        Class<?> group = (Class<?>) valueType;
        List<String> fieldNames = new ArrayList<>();
        for (Field field : group.getFields()) {
            fieldNames.add(StringUtil.hyphenate(field.getName()));
        }
        for (String name : config.getPropertyNames()) {
            if (!name.startsWith(prefix + ".")) {
                continue;
            }
            String rest = name.substring(prefix.length() + 1);
            // Under quarkus.oidc, the key quarkus.oidc.other.tenant-enabled gives the rest
            // other.tenant-enabled and the entry other.
            String entry = rest.split("\\.")[0];
            if (!group.isAnnotationPresent(ConfigGroup.class)) {
                // A map of plain values keys by the whole rest, dots included, so a.b stays one
                // key.
                map.put(rest, config.getValue(name, converter(valueType, config)));
            } else if (!fieldNames.contains(entry) && !map.containsKey(entry)) {
                map.put(entry, read(group.getConstructor().newInstance(), prefix + "." + entry, config));
            }
        }
        return map;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Converter<?> converter(Type type, SmallRyeConfig config) {
        // A type argument that is neither a Class nor a ParameterizedType fails this cast.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw.isEnum()) {
            return new HyphenateEnumConverter(raw);
        } else if (raw == Optional.class) {
            // This recurses, so Optional<List<String>> gives an optional converter around a list
            // converter of strings.
            return Converters.newOptionalConverter(converter(typeArgument(type, 0), config));
        } else if (raw == List.class) {
            // Values are split into an ArrayList, with each element converted by the element
            // type's converter.
            return Converters.newCollectionConverter(converter(typeArgument(type, 0), config), ArrayList::new);
        }
        return config.getConverter(raw);
    }

    private static Type typeArgument(Type type, int index) {
        return ((ParameterizedType) type).getActualTypeArguments()[index];
    }
}
