/*
 * Tracks per-player random-teleport state by UUID: the time of the last teleport for the cooldown,
 * the players in a pending countdown, and that countdown's scheduled task. The cooldown length is
 * read from config on every check, so a config change also applies to cooldowns already running.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.scheduler.BukkitTask;

public class RTPManager {

    private final VoltSMPEssentials plugin;
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Set<UUID> waiting = new HashSet<>();
    private final Map<UUID, BukkitTask> countdownTasks = new HashMap<>();

    public RTPManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    public boolean isOnCooldown(UUID uuid) {
        if (!cooldowns.containsKey(uuid)) return false;
        // The default of 10 minutes is 600,000 ms.
        long cooldownMs = plugin.getConfig().getLong("rtp.cooldown_minutes", 10) * 60 * 1000;
        return System.currentTimeMillis() - cooldowns.get(uuid) < cooldownMs;
    }

    public long getRemainingCooldownSeconds(UUID uuid) {
        if (!cooldowns.containsKey(uuid)) return 0;
        long cooldownMs = plugin.getConfig().getLong("rtp.cooldown_minutes", 10) * 60 * 1000;
        long elapsed = System.currentTimeMillis() - cooldowns.get(uuid);
        long remaining = cooldownMs - elapsed;
        // Integer division truncates, so 90,500 ms left reports 90 seconds. A passed cooldown
        // clamps to 0.
        return Math.max(0, remaining / 1000);
    }

    public void setCooldown(UUID uuid) { cooldowns.put(uuid, System.currentTimeMillis()); }
    public void removeCooldown(UUID uuid) { cooldowns.remove(uuid); }
    public boolean isWaiting(UUID uuid) { return waiting.contains(uuid); }
    public void setWaiting(UUID uuid) { waiting.add(uuid); }
    public void removeWaiting(UUID uuid) { waiting.remove(uuid); }
    public void remove(UUID uuid) {
        cooldowns.remove(uuid);
        waiting.remove(uuid);
        cancelCountdownTask(uuid);
    }
    /**
     * Any earlier stored task is cancelled first, so only the newest one stays live.
     */
    public void setCountdownTask(UUID uuid, BukkitTask task) { cancelCountdownTask(uuid); countdownTasks.put(uuid, task); }
    public void cancelCountdownTask(UUID uuid) { BukkitTask task = countdownTasks.remove(uuid); if (task != null) task.cancel(); }
}
