// Stand-in for Paper's API (the real one is served by no reachable registry): YAML through SnakeYAML.
// Items and locations are written as maps marked "==: ItemStack" or "==: Location" and read
// back as objects.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                Object root = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
                // A top-level value that is not a map is dropped silently here, while Bukkit logs
                // it as an invalid configuration.
                if (root instanceof Map<?, ?>) config.map.putAll((Map<String, Object>) fromYaml(root));
            }
        } catch (IOException | RuntimeException e) {
            // Errors go to standard error here, not to the server log that Bukkit uses.
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(toYaml(map));
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> m) {
            // Only these two tags become objects here; Bukkit revives any class registered for
            // configuration serialization.
            if ("ItemStack".equals(m.get("=="))) return ItemStack.deserialize(m);
            if ("Location".equals(m.get("=="))) return Location.deserialize(m);
            Map<String, Object> section = new LinkedHashMap<>();
            m.forEach((k, v) -> section.put(String.valueOf(k), fromYaml(v)));
            return section;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            for (Object o : list) copy.add(fromYaml(o));
            return copy;
        }
        return value;
    }

    private static Object toYaml(Object value) {
        Map<String, Object> tagged = new LinkedHashMap<>();
        if (value instanceof ItemStack item) {
            tagged.put("==", "ItemStack");
            tagged.putAll(item.serialize());
            return tagged;
        }
        if (value instanceof Location location) {
            tagged.put("==", "Location");
            tagged.putAll(location.serialize());
            return tagged;
        }
        if (value instanceof Map<?, ?> m) {
            m.forEach((k, v) -> tagged.put(String.valueOf(k), toYaml(v)));
            return tagged;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            for (Object o : list) copy.add(toYaml(o));
            return copy;
        }
        return value;
    }
}
