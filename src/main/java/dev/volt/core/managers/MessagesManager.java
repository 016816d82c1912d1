package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads the language file messages.yml from the plugin folder, writing the default one first when
 * it is missing.
 */
public class MessagesManager {

    private final VoltSMPEssentials plugin;
    private FileConfiguration messages;

    public MessagesManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    /**
     * Placeholders come as name/value pairs and are written {name} in the file; for example
     * get("voltcore.reload_success", "ms", 12) fills {ms} with 12. A missing key gives the key.
     */
    public String get(String key, Object... placeholders) {
        String message = messages.getString(key, key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", String.valueOf(placeholders[i + 1]));
        }
        return message;
    }
}
