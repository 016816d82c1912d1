/*
 * Stops players without "vse.cmdblock.bypass" from running, seeing or tab-completing commands that
 * the command blocker manager reports as blocked. Execution is checked on command preprocess,
 * blocked names are removed from the command list sent to the client, and tab completion is
 * cancelled or filtered. For execution, the typed label is expanded through the server command map
 * into the command's name, aliases and every map key for the same command object. Because of this,
 * blocking any one of those names also catches the others. The reply style for a blocked command
 * is read from the config.
 */
package dev.volt.core.listeners;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.utils.Util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.server.TabCompleteEvent;

public class CommandBlockerListener implements Listener {

    private final VoltSMPEssentials plugin;

    public CommandBlockerListener(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST priority runs this before other listeners, and ignoreCancelled=false makes it run
     * even when the event is already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("vse.cmdblock.bypass")) {
            return;
        }

        // The preprocess message starts with "/", which is cut off: "/Essentials:Home bed" gives
        // label "essentials:home" and stripped "home".
        String message = event.getMessage().substring(1);
        String label = message.split(" ")[0].toLowerCase();
        String stripped = label.contains(":") ? label.substring(label.indexOf(':') + 1) : label;

        Set<String> candidates = buildCandidates(label, stripped);

        // The first blocked candidate cancels the event and sends one message; HashSet order does
        // not change the outcome.
        for (String candidate : candidates) {
            if (plugin.getCommandBlockerManager().isBlocked(candidate)) {
                event.setCancelled(true);
                sendBlockedMessage(player);
                return;
            }
        }
    }

    private void sendBlockedMessage(Player player) {
        // "vanilla" in any case sends an imitation unknown-command line, while any other value, or
        // a missing key, uses the language file message.
        String style = plugin.getConfig().getString("command_blocker.blocked_command_message", "plugin");
        if (style.equalsIgnoreCase("vanilla")) {
            Util.send(player, "&cUnknown command. Type \"/help\" for help.");
        } else {
            Util.msg(plugin, player, "cmdblock.command_disabled");
        }
    }

    @EventHandler
    public void onCommandSend(PlayerCommandSendEvent event) {
        Player player = event.getPlayer();
        if (player.hasPermission("vse.cmdblock.bypass")) {
            return;
        }

        // Blocked names are dropped from the collection sent to the client, so they do not appear
        // in the client's command suggestions; names are checked exactly as they appear there.
        event.getCommands().removeIf(cmd -> plugin.getCommandBlockerManager().isBlocked(cmd));
    }

    @EventHandler
    public void onTabComplete(TabCompleteEvent event) {
        // Only players are filtered; console and other senders keep their completions.
        if (!(event.getSender() instanceof Player player)) {
            return;
        }
        if (player.hasPermission("vse.cmdblock.bypass")) {
            return;
        }

        String buffer = event.getBuffer();
        // Plain chat buffers without a leading slash are left alone.
        if (!buffer.startsWith("/")) {
            return;
        }

        String label = buffer.substring(1).split(" ")[0].toLowerCase();
        String stripped = label.contains(":") ? label.substring(label.indexOf(':') + 1) : label;

        // If the typed command is blocked, cancel all tab completions
        if (plugin.getCommandBlockerManager().isBlocked(label)
                || plugin.getCommandBlockerManager().isBlocked(stripped)) {
            event.setCancelled(true);
            return;
        }

        // Remove any completions that map to blocked commands
        event.getCompletions().removeIf(c -> {
            // Each completion has its slash and namespace removed before the check:
            // "/minecraft:kill" is tested as "kill".
            String candidate = c.startsWith("/") ? c.substring(1) : c;
            String s = candidate.contains(":") ? candidate.substring(candidate.indexOf(':') + 1) : candidate;
            return plugin.getCommandBlockerManager().isBlocked(s);
        });
    }

    /**
     * Pass 1 takes the first map key equal to label or stripped and adds that command's name and
     * aliases. Pass 2 takes every entry whose command name equals either form, then adds its
     * aliases (also without namespace) and every key mapping to that same object, with and without
     * namespace. The inner scan covers the whole map once for every matching entry.
     */
    private Set<String> buildCandidates(String label, String stripped) {
        Set<String> candidates = new HashSet<>();
        candidates.add(label);
        candidates.add(stripped);

        Map<String, Command> knownCommands = Bukkit.getCommandMap().getKnownCommands();

        // Pass 1: find the command by the typed key (exact match)
        for (Map.Entry<String, Command> entry : knownCommands.entrySet()) {
            String key = entry.getKey().toLowerCase();
            Command cmd = entry.getValue();
            if (key.equals(label) || key.equals(stripped)) {
                candidates.add(cmd.getName().toLowerCase());
                for (String alias : cmd.getAliases()) {
                    candidates.add(alias.toLowerCase());
                }
                break;
            }
        }

        // Pass 2: find full names that match either stripped or label,
        // then collect ALL map keys pointing to that command
        for (Map.Entry<String, Command> entry : knownCommands.entrySet()) {
            Command cmd = entry.getValue();
            String name = cmd.getName().toLowerCase();
            if (!name.equals(stripped) && !name.equals(label)) {
                continue;
            }
            candidates.add(name);
            for (String alias : cmd.getAliases()) {
                candidates.add(alias.toLowerCase());
                // Aliases with plugin prefix (e.g. "plugin:alias") -> also add bare alias
                if (alias.contains(":")) {
                    candidates.add(alias.substring(alias.indexOf(':') + 1).toLowerCase());
                }
            }
            // Add every map key that resolves to this same command object
            for (Map.Entry<String, Command> e2 : knownCommands.entrySet()) {
                // Identity comparison groups keys that share one Command instance, such as "home"
                // and "essentials:home".
                if (e2.getValue() == cmd) {
                    String k = e2.getKey().toLowerCase();
                    candidates.add(k);
                    if (k.contains(":")) {
                        candidates.add(k.substring(k.indexOf(':') + 1));
                    }
                }
            }
        }

        return candidates;
    }
}
