/*
 * Checks that recipes saved through the plug-in's recipe manager are crafted in a player's
 * crafting grid and in a crafter block on the console's simulated server, and that CraftingMatcher
 * maps a grid onto a recipe. Each test saves a recipe with save, sends action lines through run
 * and compares the printed slot changes. Grid cells are numbered 0 to 8. In the crafting menu, raw
 * slot 0 is the result, raw slot n+1 shows cell n, and the player's inventory starts at raw slot
 * 10.
 */
package dev.volt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.volt.core.recipes.CraftingMatcher;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeIngredient;
import dev.volt.core.utils.Util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Saved recipes in the crafting grid and in a crafter. */
class CraftingTest extends ConsoleTestBase {

    @BeforeEach
    void joinPlayer() {
        run("join Alex");
    }

    /** A recipe with the item in the given grid cells, each needing the amount. */
    void save(CustomRecipe.Type type, ItemStack item, int amount, boolean exact, Material output, int... cells) {
        // Cells left out stay null and count as empty. Every listed cell gets the same ingredient,
        // which needs the given amount in its cell. The recipe is named "r" followed by the number
        // of listed cells, such as "r2".
        RecipeIngredient[] grid = new RecipeIngredient[9];
        for (int cell : cells) grid[cell] = new RecipeIngredient(List.of(item), exact, amount);
        plugin().getCustomRecipesManager().addRecipe(type, grid, new ItemStack(output), "r" + cells.length);
    }

    @Test
    void oneItemRecipesCraftThroughTheServer() {
        // The shaped stick recipe uses cells 0 and 3, one above the other. It fits the same
        // pattern moved to cells 5 and 8, but not sticks in cells 0 and 4.
        save(CustomRecipe.Type.SHAPED, new ItemStack(Material.STICK), 1, false, Material.BLAZE_ROD, 0, 3);
        assertFalse(run("craft Alex STICK - - - STICK - - - -").contains("slot 0:"));
        // Cell 8 holds two sticks where one is needed. Taking the result then empties raw slot 6
        // and leaves one stick in raw slot 9.
        assertTrue(run("craft Alex - - - - - STICK - - STICKx2").contains("  slot 0: BLAZE_ROD x1\n"));
        assertEquals("[Alex] slot 0: empty\n[Alex] slot 6: empty\n[Alex] slot 9: STICK x1\n[Alex] cursor: BLAZE_ROD x1\n",
                run("click Alex 0"));
        // The shapeless coal recipe saved from cells 1 and 2 also fits coal in cells 0 and 8,
        // because only the items count, not where they lie.
        save(CustomRecipe.Type.SHAPELESS, new ItemStack(Material.COAL), 1, false, Material.FEATHER, 1, 2);
        assertTrue(run("craft Alex COAL - - - - - - - COAL").contains("  slot 0: FEATHER x1\n"));
    }

    @Test
    void stackedRecipeNeedsTheWholeStackAndTakesIt() {
        // The ingredient needs a stack of four, so three ingots give no result.
        save(CustomRecipe.Type.SHAPED, new ItemStack(Material.IRON_INGOT), 4, false, Material.DIAMOND, 4);
        assertFalse(run("craft Alex - - - - IRON_INGOTx3 - - - -").contains("slot 0:"));
        assertTrue(run("craft Alex - - - - IRON_INGOTx4 - - - -").contains("  slot 0: DIAMOND x1\n"));
        // Raw slot 5 (cell 4) empties, so all four ingots were taken. The console's own crafting
        // takes only one item a cell, so the plug-in takes the stacked amount itself.
        assertEquals("[Alex] slot 0: empty\n[Alex] slot 5: empty\n[Alex] cursor: DIAMOND x1\n", run("click Alex 0"));
        run("craft Alex - - - - IRON_INGOTx12 - - - -");
        // One shift-click clears all twelve ingots. The console's own shift-click crafts only
        // once, so the repeated crafting comes from the plug-in.
        assertEquals("[Alex] slot 0: empty\n[Alex] slot 5: empty\n[Alex] slot 11: DIAMOND x4\n", run("click Alex 0 SHIFT_LEFT"));
        // With eight ingots the first click takes four, and the second click, checked below, takes
        // the other four and empties the cell.
        run("craft Alex - - - - IRON_INGOTx8 - - - -", "click Alex 0");
        assertEquals("[Alex] slot 0: empty\n[Alex] slot 5: empty\n[Alex] cursor: DIAMOND x2\n", run("click Alex 0"));
    }

    @Test
    void crafterTakesTheStackedAmountAndDropsTheOutput() {
        save(CustomRecipe.Type.SHAPED, new ItemStack(Material.IRON_INGOT), 4, false, Material.DIAMOND, 4);
        // Nine ingots in the crafter give one craft. Four are taken, five stay, and one diamond
        // drops at 5.5 65.1 5.5, above the block at 5 64 5.
        assertEquals("[world] dropped DIAMOND x1 at world 5.5 65.1 5.5\n[crafter 5 64 5] holds:\n  slot 4: IRON_INGOT x5\n",
                run("crafter 5 64 5 - - - - IRON_INGOTx9 - - - -"));
        // With three ingots nothing drops and all three stay. No "no recipe fits" line is printed,
        // so the server's recipe matched and the craft was stopped at its CrafterCraftEvent.
        assertEquals("[crafter 5 64 5] holds:\n  slot 4: IRON_INGOT x3\n", run("crafter 5 64 5 - - - - IRON_INGOTx3 - - - -"));
        save(CustomRecipe.Type.SHAPELESS, new ItemStack(Material.COAL), 1, false, Material.FEATHER, 1, 2);
        // The shapeless recipe takes one coal from each filled cell: cell 0 drops from two to one,
        // and the single coal in cell 1 is used up.
        assertTrue(run("crafter 5 64 5 COALx2 COAL - - - - - - -").endsWith("holds:\n  slot 0: COAL x1\n"));
    }

    @Test
    void exactIngredientRefusesAPlainItemAfterARestartToo() throws Exception {
        ItemStack shiny = new ItemStack(Material.GOLD_INGOT);
        var meta = shiny.getItemMeta();
        meta.displayName(Util.color("&bShiny"));
        shiny.setItemMeta(meta);
        // The ingredient is exact, so it asks for the named gold ingot, and a plain ingot in the
        // same cell gives no result.
        save(CustomRecipe.Type.SHAPED, shiny, 1, true, Material.NETHER_STAR, 4);
        assertFalse(run("craft Alex - - - - GOLD_INGOT - - - -").contains("slot 0:"));
        restart();
        // After restart the player must join again. The named ingot then sits in inventory slot 0,
        // which is raw slot 10 of the empty grid menu.
        run("join Alex", "give Alex GOLD_INGOT 1 &bShiny", "craft Alex - - - - - - - - -");
        // Raw slot 10 picks up the named ingot and raw slot 5 (cell 4) takes it, so the result
        // shows in slot 0.
        assertTrue(run("click Alex 10", "click Alex 5").contains("[Alex] slot 0: NETHER_STAR x1\n"));
    }

    @Test
    void matcherRefusesAnItemTheRecipeHasNoPlaceFor() {
        RecipeIngredient[] grid = new RecipeIngredient[9];
        // The same ingredient object fills cells 0 and 2 of both recipes.
        grid[0] = grid[2] = new RecipeIngredient(List.of(new ItemStack(Material.STICK)), false, 1);
        CustomRecipe shaped = new CustomRecipe(1, "a", CustomRecipe.Type.SHAPED, grid, new ItemStack(Material.DIAMOND));
        CustomRecipe shapeless = new CustomRecipe(2, "b", CustomRecipe.Type.SHAPELESS, grid, new ItemStack(Material.DIAMOND));
        ItemStack[] matrix = new ItemStack[9];
        matrix[0] = matrix[2] = new ItemStack(Material.STICK);
        assertNotNull(CraftingMatcher.map(shaped, matrix));
        assertNotNull(CraftingMatcher.map(shapeless, matrix));
        // No ingredient asks for the dirt in cell 1, so map gives null for the shaped and the
        // shapeless recipe alike; a shapeless match does not skip extra items.
        matrix[1] = new ItemStack(Material.DIRT);
        assertNull(CraftingMatcher.map(shaped, matrix));
        assertNull(CraftingMatcher.map(shapeless, matrix));
    }
}
