/*
 * Stores one server spawn location in spawn.yml and tracks per-player spawn-teleport state:
 * last-use times for a cooldown, players in a pending countdown, and each countdown's task.
 * setSpawn saves at once. The cooldown length is read from config on every check.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;

public class SpawnManager {

    private final VoltSMPEssentials plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;
    /**
     * Null until a spawn is loaded or set.
     */
    private Location spawnLocation = null;
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Set<UUID> waiting = new HashSet<>();
    private final Map<UUID, BukkitTask> countdownTasks = new HashMap<>();

    public SpawnManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "spawn.yml");
        load();
    }

    public void reload() {
        load();
    }

    private void load() {
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // If the key is absent, the current value is kept, so a reload after removing it from the
        // file does not clear the spawn.
        if (dataConfig.contains("spawn")) {
            spawnLocation = dataConfig.getLocation("spawn");
        }
    }

    public void save() {
        // A null spawn leaves whatever the file already held under this key.
        if (spawnLocation != null) dataConfig.set("spawn", spawnLocation);
        try { dataConfig.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    public boolean hasSpawn() { return spawnLocation != null; }
    public Location getSpawn() { return spawnLocation; }
    public void setSpawn(Location loc) { spawnLocation = loc; save(); }

    public boolean isOnCooldown(UUID uuid) {
        if (!cooldowns.containsKey(uuid)) return false;
        // The default of 60 seconds is 60,000 ms.
        long cooldownMs = plugin.getConfig().getLong("spawn.cooldown_seconds", 60) * 1000;
        return System.currentTimeMillis() - cooldowns.get(uuid) < cooldownMs;
    }

    public long getRemainingCooldownSeconds(UUID uuid) {
        if (!cooldowns.containsKey(uuid)) return 0;
        long cooldownMs = plugin.getConfig().getLong("spawn.cooldown_seconds", 60) * 1000;
        long elapsed = System.currentTimeMillis() - cooldowns.get(uuid);
        // Truncates to whole seconds. Once elapsed time passes the cooldown, the negative result
        // is clamped to 0.
        return Math.max(0, (cooldownMs - elapsed) / 1000);
    }

    public void setCooldown(UUID uuid) { cooldowns.put(uuid, System.currentTimeMillis()); }
    public void removeCooldown(UUID uuid) { cooldowns.remove(uuid); }
    public boolean isWaiting(UUID uuid) { return waiting.contains(uuid); }
    public void setWaiting(UUID uuid) { waiting.add(uuid); }
    public void removeWaiting(UUID uuid) { waiting.remove(uuid); }
    /**
     * Clears all three kinds of state for the player and cancels a running countdown task.
     */
    public void remove(UUID uuid) {
        cooldowns.remove(uuid);
        waiting.remove(uuid);
        cancelCountdownTask(uuid);
    }
    /**
     * Any earlier countdown task for the player is cancelled before the new one is stored.
     */
    public void setCountdownTask(UUID uuid, BukkitTask task) { cancelCountdownTask(uuid); countdownTasks.put(uuid, task); }
    public void cancelCountdownTask(UUID uuid) { BukkitTask task = countdownTasks.remove(uuid); if (task != null) task.cancel(); }
}
