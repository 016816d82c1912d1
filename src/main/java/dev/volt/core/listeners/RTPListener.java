/*
 * Cancels a pending random teleport and a pending spawn teleport when the waiting player moves
 * into a different block. The two managers are checked on their own, so a player waiting on both
 * gets both cancellations, each with its own prefixed message and sound.
 */
package dev.volt.core.listeners;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.utils.Util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class RTPListener implements Listener {

    private final VoltSMPEssentials plugin;
    public RTPListener(VoltSMPEssentials plugin) { this.plugin = plugin; }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        
        // Only process movement if the player moved to a different block
        if (e.getFrom().getBlockX() == e.getTo().getBlockX() &&
            e.getFrom().getBlockY() == e.getTo().getBlockY() &&
            e.getFrom().getBlockZ() == e.getTo().getBlockZ()) {
            return;
        }

        // Clears the waiting state and stops the countdown task; the prefix comes from config,
        // with a default when none is set.
        if (plugin.getRtpManager().isWaiting(p.getUniqueId())) {
            plugin.getRtpManager().removeWaiting(p.getUniqueId());
            plugin.getRtpManager().cancelCountdownTask(p.getUniqueId());
            String prefix = plugin.getConfig().getString("rtp.prefix", "&7[&bRTP&7]");
            Util.send(p, prefix + " " + Util.resolve(plugin, "rtp.cancelled_moved"));
            playCancelSound(p);
        }
        if (plugin.getSpawnManager().isWaiting(p.getUniqueId())) {
            plugin.getSpawnManager().removeWaiting(p.getUniqueId());
            plugin.getSpawnManager().cancelCountdownTask(p.getUniqueId());
            String prefix = plugin.getConfig().getString("spawn.prefix", "&7[&bSpawn&7]");
            Util.send(p, prefix + " " + Util.resolve(plugin, "spawn.cancelled_moved"));
            playCancelSound(p);
        }
    }

    private void playCancelSound(Player p) {
        // Anvil landing sound at full volume and normal pitch, played at the player's location.
        p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_LAND, 1f, 1f);
    }
}
