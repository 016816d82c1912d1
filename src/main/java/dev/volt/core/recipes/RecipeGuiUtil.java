/*
 * Adds and removes the lore overlay on recipe-editor grid items. refreshSlotVisual clones the
 * session's base item for a slot and appends a blank line, the exact-match state, any stack-size
 * requirement and the alternate count. It records how many lines it added in the item's persistent
 * data. stripOverlay reads that count to cut exactly those trailing lines off and drop the marker,
 * which gives back the item as it was before display.
 */
package dev.volt.core.recipes;

import dev.volt.core.VoltSMPEssentials;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Shared helpers for the admin recipe-creation GUI.
 */
public final class RecipeGuiUtil {

    /**
     * Text uses & colour codes such as &a and &c, as in the overlay lines below.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private RecipeGuiUtil() {}

    public static NamespacedKey overlayLineCountKey(VoltSMPEssentials plugin) {
        return new NamespacedKey(plugin, "recipe_gui_overlay_lines");
    }

    public static Component deserialize(String s) {
        // Italic is switched off because item lore is otherwise shown in italic by default.
        return LEGACY.deserialize(s).decoration(TextDecoration.ITALIC, false);
    }

    /**
     * Returns a copy of a GUI display item with the appended overlay lore stripped.
     */
    public static ItemStack stripOverlay(VoltSMPEssentials plugin, ItemStack item) {
        ItemStack clean = item.clone();
        ItemMeta meta = clean.getItemMeta();
        if (meta == null) {
            return clean;
        }
        NamespacedKey key = overlayLineCountKey(plugin);
        if (meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) {
            int appended = meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
            List<Component> lore = meta.hasLore() && meta.lore() != null
                    ? new ArrayList<>(meta.lore()) : new ArrayList<>();
            // A count of 0, or one larger than the current lore, cuts nothing, though the marker
            // is still removed below.
            if (appended > 0 && appended <= lore.size()) {
                lore = new ArrayList<>(lore.subList(0, lore.size() - appended));
            }
            // An empty list becomes null, so the item carries no lore at all.
            meta.lore(lore.isEmpty() ? null : lore);
            meta.getPersistentDataContainer().remove(key);
            clean.setItemMeta(meta);
        }
        return clean;
    }

    /**
     * Rebuilds a GUI grid slot's display item from the session's current base
     * item plus its per-slot overlay lore ("Exact NBT match" toggle, stack size,
     * alternate count).
     */
    public static void refreshSlotVisual(VoltSMPEssentials plugin, Inventory gui, int slot, RecipeCreationSession session) {
        ItemStack base = session.getBase(slot);
        // Slots with no base item keep whatever the GUI already shows.
        if (base == null) {
            return;
        }
        ItemStack display = base.clone();
        ItemMeta meta = display.getItemMeta();
        if (meta != null) {
            List<Component> lore = new ArrayList<>();
            if (meta.hasLore() && meta.lore() != null) {
                lore.addAll(meta.lore());
            }
            // Overlay lines are counted from here so that pre-existing lore survives a later
            // strip; for example, 2 original lines plus 4 overlay lines stores 4.
            int beforeOverlay = lore.size();
            lore.add(deserialize(" "));
            lore.add(deserialize(session.isExact(slot)
                    ? "&b⚡ Exact NBT match: &aON"
                    : "&7⚡ Exact NBT match: &cOFF"));
            if (base.getAmount() > 1) {
                lore.add(deserialize("&e⬛ Requires a stack of &f" + base.getAmount()));
            }
            int altCount = session.getAltChoices(slot).size();
            if (altCount > 0) {
                lore.add(deserialize("&e+ " + altCount + " alternate choice" + (altCount == 1 ? "" : "s")));
            }
            meta.lore(lore);
            meta.getPersistentDataContainer().set(overlayLineCountKey(plugin), PersistentDataType.INTEGER, lore.size() - beforeOverlay);
            display.setItemMeta(meta);
        }
        gui.setItem(slot, display);
    }
}
