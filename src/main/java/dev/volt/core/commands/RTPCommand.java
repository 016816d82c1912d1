/*
 * Players only. When the player is on cooldown, the reply gives the time left. Otherwise the
 * player is marked as waiting and a repeating countdown task is handed to RTPManager. When the
 * count runs out, the callback clears the waiting mark, cancels the task, teleports the player and
 * starts the cooldown. The static countdown helper is shared with SpawnCommand.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.managers.RTPManager;
import dev.volt.core.utils.Util;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * /rtp counts down (RTPListener cancels it when the player walks into another block), then
 * teleports to a random surface spot within rtp.radius of the world's centre and starts the
 * cooldown.
 */
public class RTPCommand implements CommandExecutor {

    private final VoltSMPEssentials plugin;

    public RTPCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            Util.msg(plugin, sender, "common.players_only");
            return true;
        }
        RTPManager rtp = plugin.getRtpManager();
        UUID uuid = player.getUniqueId();
        // The prefix comes from config.yml and is joined to each messages.yml text with one space.
        String prefix = plugin.getConfig().getString("rtp.prefix", "&7[&bRTP&7]");
        if (rtp.isOnCooldown(uuid)) {
            Util.send(player, prefix + " " + Util.resolve(plugin, "rtp.cooldown",
                    "time", Util.formatSeconds(rtp.getRemainingCooldownSeconds(uuid))));
            return true;
        }
        // Marked waiting before the task starts, so the movement check applies from the first
        // second.
        rtp.setWaiting(uuid);
        rtp.setCountdownTask(uuid, countdown(plugin, player, prefix, "rtp.countdown",
                plugin.getConfig().getInt("rtp.countdown_seconds", 5), () -> {
                    rtp.removeWaiting(uuid);
                    // The timer repeats until cancelled; without this line done would run again
                    // every second as the count goes below zero.
                    rtp.cancelCountdownTask(uuid);
                    player.teleport(randomSpot(player.getWorld()));
                    rtp.setCooldown(uuid);
                    Util.send(player, prefix + " " + Util.resolve(plugin, "rtp.teleported"));
                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                }));
        return true;
    }

    private Location randomSpot(World world) {
        // A negative radius is clamped to 0, which sends every teleport to block 0,0; nextInt's
        // upper bound is exclusive, hence radius + 1, so a radius of 5000 gives x and z from -5000
        // to 5000.
        int radius = Math.max(0, plugin.getConfig().getInt("rtp.radius", 5000));
        int x = ThreadLocalRandom.current().nextInt(-radius, radius + 1);
        int z = ThreadLocalRandom.current().nextInt(-radius, radius + 1);
        // The 0.5 centres the player on the block, and the + 1 puts them on top of the highest
        // block instead of inside it.
        return new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1, z + 0.5);
    }

    /**
     * Says the seconds left now and once a second after (with a tick sound), then runs done; the
     * task is returned so that the manager can cancel it.
     */
    static BukkitTask countdown(VoltSMPEssentials plugin, Player player, String prefix, String key, int seconds, Runnable done) {
        Util.send(player, prefix + " " + Util.resolve(plugin, key, "seconds", seconds));
        // A one-element array lets the lambda change the count. With 5 seconds, 5 is sent at once,
        // then 4, 3, 2 and 1 one second apart, and done runs on the fifth run, 100 ticks after the
        // start.
        int[] left = {seconds};
        return Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (--left[0] > 0) {
                Util.send(player, prefix + " " + Util.resolve(plugin, key, "seconds", left[0]));
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
            } else {
                done.run();
            }
        }, 20L, 20L);
    }
}
