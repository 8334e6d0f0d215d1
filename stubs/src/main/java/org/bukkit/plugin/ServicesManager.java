// Stand-in of the Paper API: the providers of services such as Vault's Economy, one a service.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider) { providers.put(service, provider); }
    public <T> T load(Class<T> service) { return service.cast(providers.get(service)); }
}
