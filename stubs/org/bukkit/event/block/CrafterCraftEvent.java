// Stand-in for Paper's API (the real one is served by no reachable registry): a crafter block about
// to craft; unless cancelled it takes one item a slot and drops the result.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.Recipe;

public class CrafterCraftEvent extends Event {

    private final Block block;
    private final Recipe recipe;

    public CrafterCraftEvent(Block block, Recipe recipe) {
        this.block = block;
        this.recipe = recipe;
    }

    public Block getBlock() {
        return block;
    }

    public Recipe getRecipe() {
        return recipe;
    }
}
