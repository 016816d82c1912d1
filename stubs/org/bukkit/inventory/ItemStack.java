// Stand-in for Paper's API (the real one is served by no reachable registry): a material, an
// amount and the meta, written to YAML with names and lore as JSON text.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

    private static final GsonComponentSerializer JSON = GsonComponentSerializer.gson();

    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy; air has none. */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Always reports true here; Bukkit returns false when the meta does not suit the material.
        this.meta = meta == null ? new ItemMeta() : meta.clone();
        return true;
    }

    /** Same material and meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.meta.equals(meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && isSimilar(s) && s.amount == amount;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + meta.hashCode() + amount;
    }

    /** For the console: material, amount, name and lore as plain text. */
    @Override
    public String toString() {
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        StringBuilder sb = new StringBuilder(type + " x" + amount);
        if (meta.hasDisplayName()) sb.append(" \"").append(plain.serialize(meta.displayName())).append('"');
        if (meta.hasLore()) {
            List<String> lines = new ArrayList<>();
            for (Component line : meta.lore()) lines.add(plain.serialize(line));
            sb.append(" [").append(String.join(" | ", lines)).append(']');
        }
        return sb.toString();
    }

    /** The YAML form that YamlConfiguration writes. */
    public Map<String, Object> serialize() {
        // Bukkit's own form adds a data version and nests the meta under one key; this flat map
        // suits only deserialize below.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (meta.hasDisplayName()) map.put("name", JSON.serialize(meta.displayName()));
        if (meta.hasLore()) map.put("lore", meta.lore().stream().map(JSON::serialize).toList());
        Map<String, Object> data = new LinkedHashMap<>();
        meta.getPersistentDataContainer().getValues().forEach((k, v) -> data.put(k.toString(), v));
        if (!data.isEmpty()) map.put("data", data);
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map) {
        // A missing amount throws here, where Bukkit's deserialize falls back to one.
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(map.get("type"))),
                ((Number) map.get("amount")).intValue());
        if (map.get("name") != null) item.meta.displayName(JSON.deserialize(String.valueOf(map.get("name"))));
        if (map.get("lore") instanceof List<?> lore) {
            item.meta.lore(lore.stream().map(line -> JSON.deserialize(String.valueOf(line))).toList());
        }
        if (map.get("data") instanceof Map<?, ?> data) {
            data.forEach((k, v) -> item.meta.getPersistentDataContainer().getValues()
                    .put(NamespacedKey.fromString(String.valueOf(k)), v));
        }
        return item;
    }
}
