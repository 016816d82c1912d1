/*
 * The permission is checked before the sender type, so a console without the node gets
 * no_permission, and one with it gets players_only. The node comes from
 * StaffChatManager.getPermission, so changing it there changes who may toggle. toggle returns the
 * new state, which picks the enabled or disabled message.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.managers.StaffChatManager;
import dev.volt.core.utils.Util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /staffchat toggles whether the player's chat goes to staff only.
 */
public class StaffChatCommand implements CommandExecutor {

    private final VoltSMPEssentials plugin;

    public StaffChatCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        StaffChatManager staffChat = plugin.getStaffChatManager();
        if (!sender.hasPermission(staffChat.getPermission())) {
            Util.msg(plugin, sender, "common.no_permission");
            return true;
        }
        if (!(sender instanceof Player player)) {
            Util.msg(plugin, sender, "common.players_only");
            return true;
        }
        boolean on = staffChat.toggle(player.getUniqueId());
        Util.msg(plugin, player, on ? "staffchat.enabled" : "staffchat.disabled");
        return true;
    }
}
