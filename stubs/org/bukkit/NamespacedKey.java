// Stand-in for Paper's API (the real one is served by no reachable registry): a namespace:key pair.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        // Lowercases both parts and checks no characters, where Paper's constructor throws on any
        // character outside its allowed set.
        this.namespace = namespace.toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
    }

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName(), key);
    }

    public static NamespacedKey fromString(String value) {
        int colon = value.indexOf(':');
        return colon < 0 ? new NamespacedKey("minecraft", value)
                : new NamespacedKey(value.substring(0, colon), value.substring(colon + 1));
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
