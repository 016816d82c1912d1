// Stand-in for Paper's API (the real one is served by no reachable registry): handlers run from
// LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
