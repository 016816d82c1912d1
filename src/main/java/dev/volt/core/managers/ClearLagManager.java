/*
 * Runs a once-per-second countdown that warns all players and then deletes every dropped item
 * entity in all loaded worlds before restarting. startTimer schedules the repeating task, which
 * shares the timer field with clearItems and getTimer. reload stops the old task before starting a
 * new one, so only one task decrements the timer.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.utils.Util;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class ClearLagManager {

    private final VoltSMPEssentials plugin;
    private BukkitTask task;
    /**
     * Seconds left before the next clear. It stays -1 until startTimer runs.
     */
    private int timer = -1;

    public ClearLagManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    public void startTimer() {
        int interval = plugin.getConfig().getInt("clearlag.interval_seconds", 300);
        timer = interval;
        // The first run comes after 20 ticks, then one every 20 ticks (about one second). With
        // interval 300, the first run drops timer to 299 and the clear fires on the 300th run.
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (timer <= 0) timer = interval;
            timer--;
            String prefix = plugin.getConfig().getString("clearlag.prefix", "&7[&bClearlag&7]");
            // This fires once, sixty runs before the clear, so players get one minute of warning.
            if (timer == 60) {
                broadcast(prefix + " " + Util.resolve(plugin, "clearlag.warning_one_minute"));
            }
            if (timer <= 10 && timer > 0) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                }
                // In the last ten seconds every run plays a click, but text is only broadcast at
                // 10, 3, 2 and 1.
                if (timer == 10 || timer <= 3) {
                    broadcast(prefix + " " + Util.resolve(plugin, "clearlag.warning_countdown", "seconds", timer));
                }
            }
            if (timer == 0) {
                clearItems();
                // This overwrites the value clearItems just read from config with the interval
                // captured at start. Config edits therefore take effect only after reload.
                timer = interval;
            }
        }, 20L, 20L);
    }

    public void stopTimer() {
        if (task != null) task.cancel();
    }

    public void reload() {
        stopTimer();
        startTimer();
    }

    public void clearItems() {
        String prefix = plugin.getConfig().getString("clearlag.prefix", "&7[&bClearlag&7]");
        int count = 0;
        // All entities are collected into a list before any removal, so removing does not change
        // the collections being walked.
        for (Entity e : Bukkit.getWorlds().stream().flatMap(w -> w.getEntities().stream()).toList()) {
            if (e instanceof Item) {
                e.remove();
                count++;
            }
        }
        broadcast(prefix + " " + Util.resolve(plugin, "clearlag.cleared", "count", count));
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
        }
        // Resetting here means a manual clear also postpones the next automatic one.
        timer = plugin.getConfig().getInt("clearlag.interval_seconds", 300);
    }

    public int getTimer() {
        return timer;
    }

    private void broadcast(String msg) {
        Bukkit.broadcast(LegacyComponentSerializer.legacyAmpersand().deserialize(msg));
    }
}
