// Stand-in for Paper's API (the real one is served by no reachable registry): every command under its
// name, its aliases, and the same with the owner's "prefix:" in front.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandMap {

    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    /** A bare name already taken keeps its first command; the prefixed one is always added. */
    public void register(String prefix, Command command) {
        List<String> labels = new ArrayList<>(List.of(command.getName()));
        labels.addAll(command.getAliases());
        for (String label : labels) {
            label = label.toLowerCase(Locale.ROOT);
            knownCommands.putIfAbsent(label, command);
            knownCommands.put(prefix.toLowerCase(Locale.ROOT) + ":" + label, command);
        }
    }

    public Command getCommand(String label) {
        return knownCommands.get(label.toLowerCase(Locale.ROOT));
    }
}
