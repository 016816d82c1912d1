// Stand-in for Paper's API (the real one is served by no reachable registry).
package org.bukkit.event;

public interface Listener {
}
