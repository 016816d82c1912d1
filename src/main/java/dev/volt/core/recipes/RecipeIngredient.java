package dev.volt.core.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

/**
 * One slot of a saved recipe: the item(s) that can fill the slot,
 * and whether to match by exact NBT or by material type only.
 */
public class RecipeIngredient {

    private final List<ItemStack> choices = new ArrayList<>();
    private final boolean exact;
    private final int amount; // how many of the item the slot requires (clamped to 1-576)

    public RecipeIngredient(List<ItemStack> choices, boolean exact, int amount) {
        for (ItemStack choice : choices) {
            // Null and air choices are dropped. If none remain, matchesType is always false and
            // toBukkitChoice returns null.
            if (choice != null && !choice.getType().isAir()) {
                ItemStack c = choice.clone();
                // Choices are stored as single items. The required count is carried only by the
                // amount field.
                c.setAmount(1);
                this.choices.add(c);
            }
        }
        this.exact = exact;
        // Example: 0 becomes 1 and 1000 becomes 576.
        this.amount = Math.max(1, Math.min(576, amount));
    }

    public List<ItemStack> getChoices() {
        // This returns the live internal list, so callers that change it change the ingredient.
        return choices;
    }

    public boolean isExact() {
        return exact;
    }

    public int getAmount() {
        return amount;
    }

    /** True if the slot requires more than one item. */
    public boolean isStacked() {
        return amount > 1;
    }

    /** True if {@code stack} matches one of the choices (by exact NBT or by material), ignoring amount. */
    public boolean matchesType(ItemStack stack) {
        if (stack == null || stack.getType().isAir()) {
            return false;
        }
        for (ItemStack choice : choices) {
            // Exact mode compares the item meta via isSimilar. Otherwise only the material has to
            // match, so renamed or enchanted items also count.
            if (exact) {
                ItemStack test = stack.clone();
                test.setAmount(1);
                if (test.isSimilar(choice)) {
                    return true;
                }
            } else if (stack.getType() == choice.getType()) {
                return true;
            }
        }
        return false;
    }

    /** Checks {@link #matchesType(ItemStack)} and that the stack holds at least {@code amount} items. */
    public boolean matchesFull(ItemStack stack) {
        // matchesType has already rejected null, so reading the amount here is always safe.
        return matchesType(stack) && stack.getAmount() >= amount;
    }

    /** Builds a Bukkit {@link RecipeChoice} for this ingredient, or null if it has no usable choices. */
    public RecipeChoice toBukkitChoice() {
        if (choices.isEmpty()) {
            return null;
        }
        // Neither choice type carries the amount, so Bukkit matches by type only. Stack counts
        // need matchesFull.
        if (exact) {
            List<ItemStack> exactList = new ArrayList<>();
            for (ItemStack c : choices) {
                // The stacks are cloned so the Bukkit choice does not share them with this
                // ingredient.
                exactList.add(c.clone());
            }
            return new RecipeChoice.ExactChoice(exactList);
        }
        List<Material> mats = new ArrayList<>();
        for (ItemStack c : choices) {
            mats.add(c.getType());
        }
        return new RecipeChoice.MaterialChoice(mats);
    }
}
