package dev.volt.core.recipes;

import org.bukkit.inventory.ItemStack;

/**
 * Immutable-ish representation of a Minecraft-style custom recipe.
 * Slots are indexed 0-8, left-to-right, row-by-row (standard 3x3 crafting grid).
 */
public class CustomRecipe {

    public enum Type { SHAPED, SHAPELESS }

    private final int id;
    private final String name;
    private final Type type;
    private final RecipeIngredient[] grid; // always length 9; null entries are "empty" slots
    private final ItemStack output;

    public CustomRecipe(int id, String name, Type type, RecipeIngredient[] grid, ItemStack output) {
        // This keeps the length-9 rule that the matchers rely on when they index grid[0..8]
        // directly.
        if (grid.length != 9) {
            throw new IllegalArgumentException("grid must have exactly 9 slots");
        }
        this.id = id;
        this.name = name;
        this.type = type;
        // The grid array is stored and returned as the same object, so changes made through
        // getGrid alter this recipe.
        this.grid = grid;
        // The output is cloned on the way in and on the way out, so no caller can change the
        // stored stack.
        this.output = output.clone();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public RecipeIngredient[] getGrid() {
        return grid;
    }

    public ItemStack getOutput() {
        return output.clone();
    }

    /** True if any slot requires a stack larger than 1 item. */
    public boolean isStacked() {
        for (RecipeIngredient ing : grid) {
            if (ing != null && ing.isStacked()) {
                return true;
            }
        }
        return false;
    }
}
