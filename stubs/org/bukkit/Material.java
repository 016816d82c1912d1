// Stand-in for Paper's API (the real one is served by no reachable registry): a plain set of materials.
package org.bukkit;

public enum Material {
    AIR, ANVIL, APPLE, BARRIER, BLAZE_ROD, BOOK, BREAD, COAL, COBBLESTONE, CRAFTER, CRAFTING_TABLE,
    DIAMOND, DIAMOND_BLOCK, DIAMOND_SWORD, DIRT, EMERALD, ENDER_PEARL, FEATHER, GOLD_INGOT,
    GRAY_STAINED_GLASS_PANE, IRON_INGOT, LAPIS_LAZULI, LEATHER, LIGHT_GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, NETHER_STAR, OAK_LOG, OAK_PLANKS, PAPER, RED_STAINED_GLASS_PANE,
    REDSTONE, SAND, STICK, STONE, STRING, WRITABLE_BOOK, WRITTEN_BOOK;

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return switch (this) {
            case DIAMOND_SWORD, WRITABLE_BOOK -> 1;
            case ENDER_PEARL, WRITTEN_BOOK -> 16;
            default -> 64;
        };
    }
}
