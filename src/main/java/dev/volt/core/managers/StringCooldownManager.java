/*
 * Tracks, per player UUID, the time a cooldown started, and checks whether it is still running.
 * The length comes from the config key string.cooldown_seconds (default 30), read on each call.
 * Entries are never expired, only replaced or removed.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StringCooldownManager {

    private final VoltSMPEssentials plugin;
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public StringCooldownManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    public boolean isOnCooldown(UUID uuid) {
        if (!cooldowns.containsKey(uuid)) return false;
        long cooldownMs = plugin.getConfig().getLong("string.cooldown_seconds", 30) * 1000L;
        return System.currentTimeMillis() - cooldowns.get(uuid) < cooldownMs;
    }

    public long getRemaining(UUID uuid) {
        if (!cooldowns.containsKey(uuid)) return 0;
        long cooldownMs = plugin.getConfig().getLong("string.cooldown_seconds", 30) * 1000L;
        long elapsed = System.currentTimeMillis() - cooldowns.get(uuid);
        // Integer division truncates, so 29,500 ms remaining reports 29, and a lapsed cooldown
        // reports 0 rather than a negative value.
        return Math.max(0, (cooldownMs - elapsed) / 1000);
    }

    public void setCooldown(UUID uuid) {
        cooldowns.put(uuid, System.currentTimeMillis());
    }

    public void remove(UUID uuid) {
        cooldowns.remove(uuid);
    }
}
