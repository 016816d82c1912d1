/*
 * Handles /voltcore for senders holding "vse.*": with no arguments it shows the running version
 * and a help prompt, "reload" times plugin.reloadAll() and reports the elapsed milliseconds, and
 * any other argument prints help. Help lists every command declared in the plugin description,
 * sorted by name.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.utils.Util;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Handles all /voltcore sub-args: help, reload.
 * Delegates reloading to plugin.reloadAll().
 */
public class VoltCoreCommand implements CommandExecutor, TabCompleter {

    private final VoltSMPEssentials plugin;

    public VoltCoreCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Returning true marks the command as handled, so Bukkit does not also print the
        // plugin.yml usage text.
        if (!sender.hasPermission("vse.*")) {
            Util.msg(plugin, sender, "common.no_permission");
            return true;
        }

        if (args.length == 0) {
            sendRunning(sender);
            Util.msg(plugin, sender, "voltcore.help_prompt");
            return true;
        }

        // Unknown sub-arguments fall into the default branch, so "/voltcore foo" prints help just
        // as "/voltcore help" does.
        switch (args[0].toLowerCase()) {
            case "reload":
                // Wall-clock milliseconds around the reload: start 1000 and end 1042 give took =
                // 42, passed to the language file as the "ms" placeholder.
                long start = System.currentTimeMillis();
                plugin.reloadAll();
                long took = System.currentTimeMillis() - start;
                Util.msg(plugin, sender, "voltcore.reload_success", "ms", took);
                break;

            case "help":
            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    private void sendRunning(CommandSender sender) {
        Util.msg(plugin, sender, "voltcore.running",
                "version", plugin.getDescription().getVersion());
    }

    private void sendHelp(CommandSender sender) {
        sendRunning(sender);
        // Pull every command from plugin.yml and print its description;
        // the formatting comes from the language file.
        Map<String, Map<String, Object>> commands = plugin.getDescription().getCommands();
        // Copying into a TreeMap sorts entries by command name in natural String order, which is
        // case-sensitive.
        for (Map.Entry<String, Map<String, Object>> entry : new TreeMap<>(commands).entrySet()) {
            String name = entry.getKey();
            Object descriptionObj = entry.getValue().get("description");
            // A command without a "description" key is listed with an empty description.
            String description = descriptionObj != null ? descriptionObj.toString() : "";
            Util.msg(plugin, sender, "voltcore.command_usage",
                    "command", name, "description", description);
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only the first argument gets suggestions, and both words are returned whatever has been
        // typed so far.
        if (args.length == 1) {
            return List.of("reload", "help");
        }
        return List.of();
    }
}
