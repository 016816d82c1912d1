// Stand-in for Paper's API (the real one is served by no reachable registry): a shapeless recipe,
// which fits its items in any order.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe implements Recipe, Keyed {

    private final NamespacedKey key;
    private final ItemStack result;
    private final List<RecipeChoice> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public ShapelessRecipe addIngredient(RecipeChoice choice) {
        ingredients.add(choice);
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
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack item : matrix) if (item != null) items.add(item);
        return items.size() == ingredients.size() && assign(0, items, new boolean[items.size()]);
    }

    /** Gives each ingredient, from the given one on, an item of its own. */
    private boolean assign(int ingredient, List<ItemStack> items, boolean[] used) {
        if (ingredient == ingredients.size()) return true;
        for (int i = 0; i < items.size(); i++) {
            if (used[i] || !ingredients.get(ingredient).test(items.get(i))) continue;
            used[i] = true;
            if (assign(ingredient + 1, items, used)) return true;
            used[i] = false;
        }
        return false;
    }
}
