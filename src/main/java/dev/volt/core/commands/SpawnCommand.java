/*
 * Serves both /spawn and /setspawn, told apart by command name rather than by label, so aliases of
 * either still reach the right branch. /setspawn needs vse.* and stores the player's location.
 * /spawn checks that a spawn is set and that the player is off cooldown. It then reuses
 * RTPCommand.countdown with the same waiting and task handling as /rtp, kept in SpawnManager.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.managers.SpawnManager;
import dev.volt.core.utils.Util;

import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /setspawn (admin) saves the player's location as the spawn; /spawn counts down (RTPListener
 * cancels it on moving), teleports there and starts the cooldown.
 */
public class SpawnCommand implements CommandExecutor {

    private final VoltSMPEssentials plugin;

    public SpawnCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            Util.msg(plugin, sender, "common.players_only");
            return true;
        }
        SpawnManager spawn = plugin.getSpawnManager();
        String prefix = plugin.getConfig().getString("spawn.prefix", "&7[&bSpawn&7]");
        if (command.getName().equalsIgnoreCase("setspawn")) {
            if (!player.hasPermission("vse.*")) {
                Util.msg(plugin, player, "common.no_permission");
                return true;
            }
            spawn.setSpawn(player.getLocation());
            Util.send(player, prefix + " " + Util.resolve(plugin, "spawn.set"));
            return true;
        }

        UUID uuid = player.getUniqueId();
        // The unset check comes before the cooldown check, so with no spawn the player gets
        // not_set even while on cooldown.
        if (!spawn.hasSpawn()) {
            Util.send(player, prefix + " " + Util.resolve(plugin, "spawn.not_set"));
            return true;
        }
        if (spawn.isOnCooldown(uuid)) {
            Util.send(player, prefix + " " + Util.resolve(plugin, "spawn.cooldown",
                    "time", Util.formatSeconds(spawn.getRemainingCooldownSeconds(uuid))));
            return true;
        }
        spawn.setWaiting(uuid);
        spawn.setCountdownTask(uuid, RTPCommand.countdown(plugin, player, prefix, "spawn.countdown",
                plugin.getConfig().getInt("spawn.countdown_seconds", 5), () -> {
                    spawn.removeWaiting(uuid);
                    // Stops the repeating countdown task; without this the teleport would repeat
                    // every second.
                    spawn.cancelCountdownTask(uuid);
                    // The spawn is read when the count ends, so a /setspawn during the countdown
                    // changes the destination.
                    player.teleport(spawn.getSpawn());
                    spawn.setCooldown(uuid);
                    Util.send(player, prefix + " " + Util.resolve(plugin, "spawn.teleported"));
                    player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                }));
        return true;
    }
}
