// Stand-in for Paper's API (the real one is served by no reachable registry): a shaped recipe,
// which fits a grid at any offset.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe, Keyed {

    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        // Unlike Bukkit, no check that the shape has one to three rows of up to three characters.
        this.rows = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        ingredients.put(key, choice);
        return this;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    @Override
    public boolean matches(ItemStack[] matrix) {
        int width = 0;
        for (String row : rows) width = Math.max(width, row.length());
        // Only offsets are tried, not the left-right mirror that Minecraft also accepts for shaped
        // recipes.
        for (int top = 0; top + rows.length <= 3; top++) {
            for (int left = 0; left + width <= 3; left++) {
                if (fitsAt(matrix, top, left)) return true;
            }
        }
        return false;
    }

    private boolean fitsAt(ItemStack[] matrix, int top, int left) {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                ItemStack item = matrix[r * 3 + c];
                int pr = r - top, pc = c - left;
                char ch = pr >= 0 && pr < rows.length && pc >= 0 && pc < rows[pr].length() ? rows[pr].charAt(pc) : ' ';
                RecipeChoice choice = ingredients.get(ch);
                if (choice == null ? item != null : !choice.test(item)) return false;
            }
        }
        return true;
    }
}
