// Stand-in for Paper's API (the real one is served by no reachable registry): a command with its
// aliases and description, run through the executor and tab completer set on it.
package org.bukkit.command;

import java.util.List;

public class Command {

    private final String name;
    private final String description;
    private final List<String> aliases;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public Command(String name, String description, List<String> aliases) {
        this.name = name;
        this.description = description;
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        List<String> result = tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, label, args);
        return result == null ? List.of() : result;
    }
}
