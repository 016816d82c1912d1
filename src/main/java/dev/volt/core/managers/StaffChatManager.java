/*
 * Keeps the set of players who have toggled staff-chat mode and delivers staff messages to every
 * online player holding the vse.staffchat permission.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.utils.Util;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class StaffChatManager {

    private final VoltSMPEssentials plugin;
    private final Set<UUID> toggled = new HashSet<>();
    private final String permission = "vse.staffchat";

    public StaffChatManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    public boolean isToggled(UUID uuid) {
        return toggled.contains(uuid);
    }

    /**
     * Flips membership and returns the new state, true when the player is now toggled on.
     */
    public boolean toggle(UUID uuid) {
        if (toggled.contains(uuid)) {
            toggled.remove(uuid);
            return false;
        } else {
            toggled.add(uuid);
            return true;
        }
    }

    public void remove(UUID uuid) {
        toggled.remove(uuid);
    }

    public void notifyRemoved(Player player) {
        Util.msg(plugin, player, "staffchat.auto_removed");
    }

    public void sendStaffMessage(Player sender, String message) {
        String prefix = plugin.getConfig().getString("staffchat.prefix", "&8[&b&lSTAFF CHAT&8] &b");
        String line = Util.resolve(plugin, "staffchat.format", "sender", sender.getName(), "message", message);
        // The component is built once from the prefix plus the formatted line, with ampersand
        // color codes, and shared by every recipient.
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(prefix + line);
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The sender gets the message only if they also hold the permission. Each recipient
            // also hears a quiet chime.
            if (p.hasPermission(permission)) {
                p.sendMessage(component);
                p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.0f);
            }
        }
    }

    public String getPermission() {
        return permission;
    }
}
