/*
 * Replaces vanilla crafting for recipes whose key resolves to a custom recipe marked stacked,
 * where a slot can need more than one item. CraftingMatcher.map gives a mapping from recipe grid
 * index (0-8) to matrix slot, which hasEnough, maxCrafts and consume all read. Preparation shows
 * the output only when every mapped slot holds enough items. A player craft is cancelled and
 * consumed by hand, once or repeatedly on shift-click. Crafter blocks are cancelled and craft one
 * unit, dropped above the block. In each case the matrix array is edited in place and then written
 * back.
 */
package dev.volt.core.listeners;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.recipes.CraftingMatcher;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeIngredient;

import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * Handles stacked-ingredient crafting: quantity-aware previews,
 * click / shift-click consumption, and crafter auto-crafting.
 */
public class CustomCraftingListener implements Listener {

    private final VoltSMPEssentials plugin;

    public CustomCraftingListener(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        CustomRecipe custom = resolve(event.getRecipe());
        // Recipes that are not custom, or not stacked, keep vanilla behaviour.
        if (custom == null || !custom.isStacked()) return;

        CraftingInventory inv = event.getInventory();
        ItemStack[] matrix = inv.getMatrix();
        Map<Integer, Integer> mapping = CraftingMatcher.map(custom, matrix);
        if (mapping == null || !hasEnough(custom, matrix, mapping)) {
            // A null result hides the preview when the layout does not map or a slot is short.
            inv.setResult(null);
            return;
        }

        // Show the output; the ingredients are removed in onCraftItem.
        inv.setResult(custom.getOutput());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCraftItem(CraftItemEvent event) {
        CustomRecipe custom = resolve(event.getRecipe());
        if (custom == null || !custom.isStacked()) return;
        // Non-player clickers return before cancellation, so for them the event proceeds
        // unchanged.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        CraftingInventory inv = event.getInventory();
        ItemStack[] matrix = inv.getMatrix();
        Map<Integer, Integer> mapping = CraftingMatcher.map(custom, matrix);

        // We cancel the vanilla handling entirely and consume by hand:
        // a shift-click crafts every possible unit at once, a plain click
        // crafts exactly one.
        event.setCancelled(true);

        // Because cancellation comes first, a failed check leaves the matrix untouched and vanilla
        // consumes nothing.
        if (mapping == null || !hasEnough(custom, matrix, mapping)) return;

        if (event.isShiftClick()) {
            // hasEnough is re-checked on each pass because consume changes the matrix. Needing 4
            // from a slot of 10 gives 2 crafts and leaves 2.
            int crafts = maxCrafts(custom, matrix, mapping);
            for (int c = 0; c < crafts && hasEnough(custom, matrix, mapping); c++) {
                consume(matrix, custom, mapping);
                // Output goes into the inventory, and any overflow is dropped at the player's
                // feet.
                giveItem(player, custom.getOutput());
            }
        } else {
            // A plain click only takes one unit, so the output must merge
            // with whatever is already on the cursor by hand.
            ItemStack out = custom.getOutput();
            // Merging example: cursor 60, output 8, max stack 64 gives 68 > 64, so the click
            // returns with nothing consumed.
            ItemStack cursor = event.getCursor();
            if (cursor == null || cursor.getType().isAir()) {
                player.setItemOnCursor(out);
            } else if (cursor.isSimilar(out)
                    && cursor.getAmount() + out.getAmount() <= cursor.getMaxStackSize()) {
                cursor.setAmount(cursor.getAmount() + out.getAmount());
            } else {
                // Returning before consume keeps the ingredients when the output cannot be placed;
                // the event stays cancelled.
                return;
            }
            consume(matrix, custom, mapping);
        }

        // The edited matrix is written back, and updateInventory resyncs the client after the
        // cancelled click.
        inv.setMatrix(matrix);
        player.updateInventory();
    }

    /**
     * Crafters are always cancelled for stacked recipes; when enough
     * ingredients are present, one unit is crafted by hand instead.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCrafterCraft(CrafterCraftEvent event) {
        CustomRecipe custom = resolve(event.getRecipe());
        if (custom == null || !custom.isStacked()) return;

        Block block = event.getBlock();
        BlockState state = block.getState();
        // Without a container inventory there is nothing to consume from, so the craft is simply
        // blocked.
        if (!(state instanceof Container container)) {
            event.setCancelled(true);
            return;
        }
        Inventory inv = container.getInventory();

        // The first nine container slots are copied; if the inventory is smaller, the remaining
        // matrix entries stay null.
        ItemStack[] matrix = new ItemStack[9];
        for (int i = 0; i < 9 && i < inv.getSize(); i++) {
            matrix[i] = inv.getItem(i);
        }
        Map<Integer, Integer> mapping = CraftingMatcher.map(custom, matrix);

        if (mapping == null || !hasEnough(custom, matrix, mapping)) {
            // Not enough material: block the craft.
            event.setCancelled(true);
            return;
        }

        // The auto-craft is replaced entirely, one unit per cycle.
        event.setCancelled(true);
        consume(matrix, custom, mapping);
        for (int i = 0; i < 9 && i < inv.getSize(); i++) {
            inv.setItem(i, matrix[i]);
        }
        // The block location is its corner, so adding 0.5, 1.1, 0.5 centres the drop just above
        // the top face.
        block.getWorld().dropItem(block.getLocation().add(0.5, 1.1, 0.5), custom.getOutput());
    }

    /**
     * True when every non-null grid cell has a mapped slot holding at least the ingredient amount;
     * an all-null grid returns true.
     */
    private boolean hasEnough(CustomRecipe recipe, ItemStack[] matrix, Map<Integer, Integer> mapping) {
        RecipeIngredient[] grid = recipe.getGrid();
        for (int i = 0; i < 9; i++) {
            RecipeIngredient ing = grid[i];
            if (ing == null) continue;
            Integer slot = mapping.get(i);
            if (slot == null) return false;
            ItemStack item = matrix[slot];
            if (item == null || item.getAmount() < ing.getAmount()) return false;
        }
        return true;
    }

    /**
     * Returns the smallest available/required ratio, capped at 64: needing 3 and 2 from slots of
     * 10 and 9 gives min(64, 3, 4) = 3.
     */
    private int maxCrafts(CustomRecipe recipe, ItemStack[] matrix, Map<Integer, Integer> mapping) {
        RecipeIngredient[] grid = recipe.getGrid();
        int max = 64;
        for (int i = 0; i < 9; i++) {
            RecipeIngredient ing = grid[i];
            if (ing == null) continue;
            Integer slot = mapping.get(i);
            if (slot == null) return 0;
            ItemStack item = matrix[slot];
            int available = (item == null) ? 0 : item.getAmount();
            max = Math.min(max, available / ing.getAmount());
        }
        return Math.max(0, max);
    }

    /**
     * Call only after hasEnough succeeds, since mapping.get(i) is unboxed to int and each
     * ingredient cell must be mapped.
     */
    private void consume(ItemStack[] matrix, CustomRecipe recipe, Map<Integer, Integer> mapping) {
        RecipeIngredient[] grid = recipe.getGrid();
        for (int i = 0; i < 9; i++) {
            RecipeIngredient ing = grid[i];
            if (ing == null) continue;
            int slot = mapping.get(i);
            ItemStack item = matrix[slot];
            if (item == null) continue;
            int remaining = item.getAmount() - ing.getAmount();
            // Slots at or below zero become empty, and partial slots get a clone, so the original
            // ItemStack objects are not modified.
            matrix[slot] = remaining <= 0 ? null : withAmount(item, remaining);
        }
    }

    private ItemStack withAmount(ItemStack item, int amount) {
        ItemStack clone = item.clone();
        clone.setAmount(amount);
        return clone;
    }

    private void giveItem(Player player, ItemStack item) {
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        for (ItemStack drop : leftover.values()) {
            player.getWorld().dropItem(player.getLocation(), drop);
        }
    }

    /**
     * Only Keyed recipes carry a key; whatever the custom recipes manager returns for it is used,
     * and callers treat null as a recipe to leave alone.
     */
    private CustomRecipe resolve(Recipe recipe) {
        if (!(recipe instanceof Keyed keyed)) return null;
        NamespacedKey key = keyed.getKey();
        return plugin.getCustomRecipesManager().getByKey(key);
    }
}
