/*
 * Loads the list at construction and on each reload, clearing it first so that entries removed
 * from config.yml stop being blocked.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the lower-cased command names listed under command_blocker.blocked_commands in config.yml.
 */
public class CommandBlockerManager {

    private final VoltSMPEssentials plugin;
    private final Set<String> blocked = new HashSet<>();

    public CommandBlockerManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        blocked.clear();
        for (String name : plugin.getConfig().getStringList("command_blocker.blocked_commands")) {
            blocked.add(name.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * The match is exact against lower-cased entries, so a caller must lower-case the name first;
     * a mixed-case name never matches.
     */
    public boolean isBlocked(String command) {
        return blocked.contains(command);
    }
}
