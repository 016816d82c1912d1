/*
 * Drives the recipe menus through console action lines as an operator, and checks both the printed
 * menus and the plug-in's recipe manager. In the creator, grid cells 0, 3 and 4 sit at raw slots
 * 10, 19 and 20. The output sits at 23, save at 51 and discard at 50, and the player's inventory
 * follows from raw slot 54; create and the other tests rely on this layout. The tests cover
 * saving, per-slot toggles, the list, detail and edit views, deletion, persistence and refusals.
 */
package dev.volt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.volt.core.managers.CustomRecipesManager;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeIngredient;

import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /createrecipe, /customrecipes and its detail view, edit and delete. */
class RecipeMenusTest extends ConsoleTestBase {

    @BeforeEach
    void joinAdmin() {
        run("join Alex op");
    }

    CustomRecipesManager recipes() {
        return plugin().getCustomRecipesManager();
    }

    /** Four iron ingots (a stack) in the centre of the grid, a diamond as output, then save. */
    String create(String name) {
        // The iron stack lands in inventory slot 0 (raw 54) and the diamond in slot 1 (raw 55).
        // Each is picked up and put down: the whole stack in cell 4 (raw 20) and the diamond in
        // the output (raw 23), before raw 51 saves.
        return run("cmd Alex /createrecipe " + name, "give Alex IRON_INGOT 4", "give Alex DIAMOND",
                "click Alex 54", "click Alex 20", "click Alex 55", "click Alex 23", "click Alex 51");
    }

    @Test
    void createdRecipeIsSavedAndRegistered() throws Exception {
        String out = create("gem");
        assertTrue(out.contains("[Alex] menu \"Create Recipe\" (54 slots"), out);
        // After saving, the menu closes and the ingots and diamond are back in the inventory, so
        // saving does not use up the items shown in the menu.
        assertTrue(out.endsWith("[Alex] Recipe gem saved.\n[Alex] menu closed\n"
                + "[Alex] inventory 0: IRON_INGOT x4\n[Alex] inventory 1: DIAMOND x1\n"), out);
        CustomRecipe gem = recipes().getRecipeByName("gem");
        // Cell 4 records the amount 4 of the placed stack, not just the material.
        assertEquals(4, gem.getGrid()[4].getAmount());
        assertEquals(Material.DIAMOND, gem.getOutput().getType());
        assertTrue(Files.readString(data("custom_recipes.yml")).contains("name: gem"));
        assertTrue(run("craft Alex - - - - IRON_INGOTx4 - - - -").contains("slot 0: DIAMOND x1"));
    }

    @Test
    void creatorTogglesExactShapelessAndAlternatives() {
        // The named gold, nine sticks and a diamond land in inventory slots 0, 1 and 2. The gold
        // goes to cell 0 (raw 10) and the diamond to the output, and the nine sticks are left on
        // the cursor.
        run("cmd Alex /createrecipe gem", "give Alex GOLD_INGOT 1 &bShiny", "give Alex STICK 9", "give Alex DIAMOND",
                "click Alex 54", "click Alex 10", "click Alex 56", "click Alex 23", "click Alex 55");
        // A shift-left click on a grid cell toggles exact matching for that cell.
        assertTrue(run("click Alex 10 SHIFT_LEFT").contains("Exact match on for this slot."));
        // Each right-click with sticks on the cursor adds one stick alternative. After eight, the
        // cell holds nine choices (the gold and eight sticks), so the ninth click is refused. The
        // slot-10 change lines are removed so that only the messages are compared.
        assertEquals("[Alex] Added Stick as an alternative.\n".repeat(8) + "[Alex] This slot already holds the most alternatives.\n",
                run("click Alex 10 RIGHT", "click Alex 10 RIGHT", "click Alex 10 RIGHT", "click Alex 10 RIGHT",
                        "click Alex 10 RIGHT", "click Alex 10 RIGHT", "click Alex 10 RIGHT", "click Alex 10 RIGHT",
                        "click Alex 10 RIGHT").replaceAll("\\[Alex] slot 10: .*\n", ""));
        // Raw slot 26 switches the recipe to shapeless before raw 51 saves.
        run("click Alex 26", "click Alex 51");
        RecipeIngredient gold = recipes().getRecipeByName("gem").getGrid()[0];
        assertTrue(gold.isExact());
        assertEquals(9, gold.getChoices().size());
        assertEquals(CustomRecipe.Type.SHAPELESS, recipes().getRecipeByName("gem").getType());
    }

    @Test
    void shiftRightClearsAlternativesAndDragsFillTheGrid() {
        run("cmd Alex /createrecipe gem", "give Alex IRON_INGOT 4", "give Alex STICK", "give Alex DIAMOND",
                "click Alex 54");
        // The four ingots are dragged over cells 3 and 4 (raw 19 and 20), two each. Then the stick
        // picked up from raw 55 is added to cell 3 as an alternative.
        run("drag Alex 19 20", "tick", "click Alex 55", "click Alex 19 RIGHT", "click Alex 54");
        // A shift-right click removes the alternatives of cell 3.
        assertTrue(run("click Alex 19 SHIFT_RIGHT").contains("Alternatives cleared for this slot."));
        run("click Alex 56", "click Alex 23", "click Alex 51");
        RecipeIngredient[] grid = recipes().getRecipeByName("gem").getGrid();
        // Cell 3 keeps only its iron choice, and both cells keep the two ingots the drag gave
        // them.
        assertEquals(1, grid[3].getChoices().size());
        assertEquals(2, grid[3].getAmount());
        assertEquals(2, grid[4].getAmount());
    }

    @Test
    void listDetailAndEditUpdateTheSameRecipe() {
        create("gem");
        String list = run("cmd Alex /customrecipes");
        // The list shows each recipe by its output, the first at slot 0, with a Close barrier at
        // slot 45.
        assertTrue(list.contains("[Alex] menu \"Custom Recipes\"") && list.contains("  slot 0: DIAMOND x1\n")
                && list.contains("  slot 45: BARRIER x1 \"Close\""), list);
        // Slot 0 opens the detail view of recipe id 1, with the four ingots at slot 12 and the
        // output at slot 15, each printed with extra text after it.
        String detail = run("click Alex 0");
        assertTrue(detail.contains("[Alex] menu \"Recipe #1\"") && detail.contains("slot 12: IRON_INGOT x4 [")
                && detail.contains("slot 15: DIAMOND x1 ["), detail);
        // Slot 17 switches that extra text off: slot 15 is printed with the diamond alone, and the
        // manager's lore flag turns false.
        assertTrue(run("click Alex 17").contains("[Alex] slot 15: DIAMOND x1\n"));
        assertFalse(recipes().isLoreVisible());
        // Slot 8 of the detail view opens the creator, after a tick, filled with the saved cell
        // and output.
        String editor = run("click Alex 8", "tick");
        assertTrue(editor.contains("[Alex] menu \"Create Recipe\"") && editor.contains("slot 20: IRON_INGOT x4 [")
                && editor.contains("slot 23: DIAMOND x1"), editor);
        // The emerald lands in inventory slot 2 (raw 56). Picking up the diamond from 23 and
        // clicking 56 swaps it for the emerald, which then goes into the output before saving.
        assertTrue(run("give Alex EMERALD", "click Alex 23", "click Alex 56", "click Alex 23", "click Alex 51")
                .contains("[Alex] Recipe gem updated."));
        // The edit replaces recipe 1 rather than adding a second recipe.
        assertEquals(1, recipes().getRecipes().size());
        assertEquals(Material.EMERALD, recipes().getRecipe(1).getOutput().getType());
        // Slot 18 of the detail view goes back to the list after a tick, and the list now shows
        // the emerald.
        assertTrue(run("cmd Alex /customrecipes", "click Alex 0", "click Alex 18", "tick").endsWith(
                "[Alex] menu closed\n[Alex] menu \"Custom Recipes\" (54 slots, then the inventory from raw slot 54):\n"
                        + "  slot 0: EMERALD x1\n  slot 45: BARRIER x1 \"Close\"\n"));
    }

    @Test
    void playersWithoutTheAdminPermissionOnlyLook() {
        create("gem");
        run("join Bob", "cmd Bob /customrecipes", "click Bob 0");
        // Without the admin permission Bob can open the list and the detail view, but the lore
        // switch at 17 and the edit button at 8 are refused, so the lore flag stays on.
        assertEquals("[Bob] You do not have permission to do that.\n".repeat(2), run("click Bob 17", "click Bob 8", "tick"));
        assertTrue(recipes().isLoreVisible());
        assertEquals("[Bob] You do not have permission to do that.\n".repeat(2),
                run("cmd Bob /createrecipe x", "cmd Bob /customrecipes delete gem"));
    }

    @Test
    void deleteMovesTheLaterIdsDown() {
        create("a");
        create("b");
        // Tab completion after "delete " offers every recipe name.
        assertEquals("[Alex] tab: a b\n", run("tab Alex /customrecipes delete "));
        // Names match without regard to case, and the reply repeats the name as typed.
        assertEquals("[Alex] Recipe A deleted.\n", run("cmd Alex /customrecipes delete A"));
        // Deleting id 1 moves b from id 2 to id 1 and leaves id 2 empty.
        assertEquals("b", recipes().getRecipe(1).getName());
        assertNull(recipes().getRecipe(2));
        assertEquals("[Alex] No recipe has that name.\n", run("cmd Alex /customrecipes delete a"));
    }

    @Test
    void recipesSurviveReloadAndRestart() throws Exception {
        create("gem");
        run("cmd Alex /voltcore reload");
        // A reload keeps the one saved recipe registered.
        assertEquals(1, recipes().getRecipes().size());
        restart();
        run("join Alex op");
        // After restart, cell 4 still needs the whole stack of four.
        assertEquals(4, recipes().getRecipeByName("gem").getGrid()[4].getAmount());
        assertTrue(run("craft Alex - - - - IRON_INGOTx4 - - - -").contains("slot 0: DIAMOND x1"));
    }

    @Test
    void createRecipeRefusesMissingOrTakenNamesAndIncompleteSaves() {
        assertEquals("[Alex] Usage: /createrecipe <name>\n", run("cmd Alex /createrecipe"));
        create("gem");
        // Names are compared without regard to case, so GEM counts as taken by gem.
        assertEquals("[Alex] A recipe named GEM already exists.\n", run("cmd Alex /createrecipe GEM"));
        run("cmd Alex /createrecipe other", "give Alex STICK 2");
        // The output is checked first, so a menu with nothing in it is refused for its output.
        assertEquals("[Alex] Put the output in its slot before saving.\n", run("click Alex 51"));
        // The four ingots are picked up and a right-click puts one of them in the output, so the
        // output is filled while the grid stays empty.
        run("click Alex 54", "click Alex 23 RIGHT");
        assertEquals("[Alex] Put at least one ingredient in the grid before saving.\n", run("click Alex 51"));
        // Discarding returns the ingot from the output and the three on the cursor, which join as
        // four in inventory slot 0, and the cursor empties.
        assertEquals("[Alex] Recipe discarded.\n[Alex] menu closed\n[Alex] inventory 0: IRON_INGOT x4\n[Alex] cursor: empty\n",
                run("click Alex 50"));
        assertEquals(1, recipes().getRecipes().size());
    }
}
