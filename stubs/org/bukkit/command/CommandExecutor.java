// Stand-in for Paper's API (the real one is served by no reachable registry).
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
