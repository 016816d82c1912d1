// Stand-in for Paper's API (the real one is served by no reachable registry): a block state with
// an inventory, such as a crafter's nine slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container extends BlockState {

    private final Inventory inventory;

    public Container(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
