// Stand-in for Paper's API (the real one is served by no reachable registry): one flat world whose
// ground's top block is at y 63, so players stand at y 64. It holds its entities and its crafters.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Entities add and remove themselves. */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public int getHighestBlockYAt(int x, int z) {
        return 63;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
    }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location);
        addEntity(entity);
        Bukkit.getServer().print("[" + name + "] dropped " + item + " at " + location);
        return entity;
    }
}
