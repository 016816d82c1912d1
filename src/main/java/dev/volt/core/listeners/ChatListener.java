package dev.volt.core.listeners;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.managers.StaffChatManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Sends the chat of players with staff chat on to staff only. A player who no longer holds the
 * permission has it switched off, is told, and chats as usual.
 */
public class ChatListener implements Listener {

    private final VoltSMPEssentials plugin;

    public ChatListener(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        StaffChatManager staffChat = plugin.getStaffChatManager();
        if (!staffChat.isToggled(player.getUniqueId())) return;
        if (!player.hasPermission(staffChat.getPermission())) {
            staffChat.remove(player.getUniqueId());
            staffChat.notifyRemoved(player);
            return;
        }
        event.setCancelled(true);
        staffChat.sendStaffMessage(player, PlainTextComponentSerializer.plainText().serialize(event.message()));
    }
}
