/*
 * Removes the leaving player's entries from the four UUID-keyed managers, so a player who rejoins
 * starts with no waiting mark, no cooldown and staff chat off, and the maps do not keep entries
 * for players who left.
 */
package dev.volt.core.listeners;

import dev.volt.core.VoltSMPEssentials;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Drops a leaving player's countdowns, cooldowns and toggles.
 */
public class QuitListener implements Listener {

    private final VoltSMPEssentials plugin;

    public QuitListener(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        plugin.getRtpManager().remove(uuid);
        plugin.getSpawnManager().remove(uuid);
        plugin.getStaffChatManager().remove(uuid);
        plugin.getStringCooldownManager().remove(uuid);
    }
}
