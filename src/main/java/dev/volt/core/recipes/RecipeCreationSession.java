package dev.volt.core.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Transient state for the interactive recipe editor. Not persistent.
 */
public class RecipeCreationSession {

    /** Per-slot alternate choices (the primary choice is the slot's base item). */
    private final Map<Integer, List<ItemStack>> altChoices = new HashMap<>();

    /** Per-slot exact vs material mode. */
    private final Map<Integer, Boolean> exactFlags = new HashMap<>();

    /** Per-slot base item. */
    private final Map<Integer, ItemStack> baseItems = new HashMap<>();

    private String name;
    private boolean shapeless = false;

    /** null = creating a new recipe, otherwise the id of the recipe being edited. */
    private Integer editingId = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getEditingId() {
        return editingId;
    }

    public void setEditingId(Integer editingId) {
        this.editingId = editingId;
    }

    public boolean isEditing() {
        return editingId != null;
    }

    public ItemStack getBase(int slot) {
        return baseItems.get(slot);
    }

    public void setBase(int slot, ItemStack item) {
        // The item is stored as given, not cloned, so later changes to that stack show up here.
        baseItems.put(slot, item);
    }

    public List<ItemStack> getAltChoices(int slot) {
        // computeIfAbsent stores the new empty list, so even a read adds a key. The list returned
        // is live, and adding to it changes the session.
        return altChoices.computeIfAbsent(slot, k -> new ArrayList<>());
    }

    public boolean addAltChoice(int slot, ItemStack item) {
        List<ItemStack> list = getAltChoices(slot);
        // Refuses once 8 alternates exist (8 + 1 = 9), so a slot holds at most 9 choices when the
        // base is counted.
        if (list.size() + 1 >= MAX_CHOICES_PER_SLOT) {
            return false; // cap: the base counts as one of the max 9 ingredients
        }
        ItemStack clone = item.clone();
        // Alternates are kept as single items. Only the base item's amount expresses a required
        // stack size.
        clone.setAmount(1);
        list.add(clone);
        return true;
    }

    public void clearAlts(int slot) {
        altChoices.remove(slot);
    }

    /**
     * Unlike clearAlts, this also drops the base item and the exact flag, leaving the slot fully
     * empty.
     */
    public void resetSlot(int slot) {
        altChoices.remove(slot);
        exactFlags.remove(slot);
        baseItems.remove(slot);
    }

    /**
     * The name and editingId are kept, so resetting the grid while editing still saves over the
     * same recipe.
     */
    public void resetAll() {
        altChoices.clear();
        exactFlags.clear();
        baseItems.clear();
        shapeless = false;
    }

    public boolean isExact(int slot) {
        // A slot with no flag is treated as material mode.
        return exactFlags.getOrDefault(slot, false);
    }

    public void toggleExact(int slot) {
        exactFlags.put(slot, !isExact(slot));
    }

    public boolean isShapeless() {
        return shapeless;
    }

    public void toggleShapeless() {
        this.shapeless = !this.shapeless;
    }

    public static final int MAX_CHOICES_PER_SLOT = 9;
}
