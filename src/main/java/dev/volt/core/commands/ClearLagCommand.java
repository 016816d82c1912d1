/*
 * Clears dropped items at once for a sender holding vse.*, and sends anyone else the no-permission
 * message; the manager does the clearing.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.utils.Util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * /clearlag (admin) clears dropped items at once, which also restarts the countdown.
 */
public class ClearLagCommand implements CommandExecutor {

    private final VoltSMPEssentials plugin;

    public ClearLagCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only the wildcard node vse.* is checked; there is no node for this command alone.
        if (!sender.hasPermission("vse.*")) {
            Util.msg(plugin, sender, "common.no_permission");
            return true;
        }
        plugin.getClearLagManager().clearItems();
        return true;
    }
}
