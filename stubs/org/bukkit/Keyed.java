// Stand-in for Paper's API (the real one is served by no reachable registry): written from the plug-in's calls.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
