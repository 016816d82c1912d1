// Stand-in for Paper's API (the real one is served by no reachable registry): a crafting recipe,
// which the stand-in server matches against a 3x3 grid.
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();

    /** True when the nine grid items (row by row, null for empty) fit this recipe. */
    boolean matches(ItemStack[] matrix);
}
