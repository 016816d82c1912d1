package dev.volt.core.recipes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Matches a live 3x3 crafting matrix against a {@link CustomRecipe}, including any
 * alternate choices per slot. Returns, for each pattern slot that has an
 * ingredient, which 3x3 matrix slot supplied the item, or null if the
 * recipe does not match.
 */
public final class CraftingMatcher {

    private CraftingMatcher() {}

    /**
     * @param recipe  the custom recipe being tried
     * @param matrix  at least 9 items from a 3x3 crafting grid (slots 0-8)
     * @return mapping of pattern slot (0-8) → matrix slot (0-8), or null if not a match.
     *         For shapeless recipes the mapping is whichever matrix slot satisfied it.
     */
    public static Map<Integer, Integer> map(CustomRecipe recipe, ItemStack[] matrix) {
        // A matrix shorter than nine slots, such as a 2x2 grid, never matches any recipe.
        if (matrix == null || matrix.length < 9) {
            return null;
        }
        if (recipe.getType() == CustomRecipe.Type.SHAPED) {
            return mapShaped(recipe, matrix);
        }
        return mapShapeless(recipe, matrix);
    }

    /**
     * Computes the bounding box of the occupied slots in a 3x3 grid.
     *
     * @return {minRow, maxRow, minCol, maxCol}, or null if no slot is occupied.
     */
    private static int[] bounds(boolean[] occupied) {
        // Starting values lie outside 0-2, so the first occupied slot replaces them. If maxRow is
        // still -1, nothing was occupied.
        int minRow = 3, maxRow = -1, minCol = 3, maxCol = -1;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (occupied[r * 3 + c]) {
                    minRow = Math.min(minRow, r);
                    maxRow = Math.max(maxRow, r);
                    minCol = Math.min(minCol, c);
                    maxCol = Math.max(maxCol, c);
                }
            }
        }
        if (maxRow == -1) return null; // empty
        return new int[]{minRow, maxRow, minCol, maxCol};
    }

    /**
     * The pattern may sit anywhere in the grid. Both bounding boxes must have the same extent, and
     * the pattern is then shifted onto the matrix box. Stack sizes are not checked here; the
     * mapping lets the caller check each slot's amount.
     */
    private static Map<Integer, Integer> mapShaped(CustomRecipe recipe, ItemStack[] matrix) {
        RecipeIngredient[] grid = recipe.getGrid();

        boolean[] patternOccupied = new boolean[9];
        for (int i = 0; i < 9; i++) patternOccupied[i] = grid[i] != null;
        boolean[] matrixOccupied = new boolean[9];
        for (int i = 0; i < 9; i++) {
            ItemStack s = matrix[i];
            matrixOccupied[i] = s != null && !s.getType().isAir();
        }

        int[] patternBounds = bounds(patternOccupied);
        int[] matrixBounds = bounds(matrixOccupied);
        if (patternBounds == null || matrixBounds == null) return null;

        // These are spans, not sizes: columns 0..2 give 2 and a single column gives 0. Both sides
        // use the same measure, so comparing them is consistent.
        int patternWidth = patternBounds[3] - patternBounds[2];
        int patternHeight = patternBounds[1] - patternBounds[0];
        int matrixWidth = matrixBounds[3] - matrixBounds[2];
        int matrixHeight = matrixBounds[1] - matrixBounds[0];
        if (patternWidth != matrixWidth || patternHeight != matrixHeight) return null;

        // Example: a pattern in rows 0-1 placed in matrix rows 1-2 gives rowOffset 1.
        int rowOffset = matrixBounds[0] - patternBounds[0];
        int colOffset = matrixBounds[2] - patternBounds[2];

        Map<Integer, Integer> mapping = new HashMap<>();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                int patternIndex = r * 3 + c;
                if (grid[patternIndex] == null) continue;
                int mr = r + rowOffset, mc = c + colOffset;
                // With equal extents every pattern cell falls inside the matrix box. This check
                // keeps an index from ever leaving 0-8.
                if (mr < 0 || mr > 2 || mc < 0 || mc > 2) return null;
                int matrixIndex = mr * 3 + mc;
                if (!grid[patternIndex].matchesType(matrix[matrixIndex])) return null;
                mapping.put(patternIndex, matrixIndex);
            }
        }
        // Every occupied matrix slot must be used, so an item in an empty pattern cell fails.
        for (int i = 0; i < 9; i++) if (matrixOccupied[i] && !mapping.containsValue(i)) return null;
        return mapping;
    }

    /**
     * Each ingredient takes the first free matrix slot that matches, without backtracking. The
     * used flags stop one matrix item from filling two ingredients.
     */
    private static Map<Integer, Integer> mapShapeless(CustomRecipe recipe, ItemStack[] matrix) {
        RecipeIngredient[] grid = recipe.getGrid();
        boolean[] used = new boolean[9];
        Map<Integer, Integer> mapping = new HashMap<>();
        for (int i = 0; i < 9; i++) {
            RecipeIngredient ing = grid[i];
            if (ing == null) continue;
            int found = -1;
            for (int m = 0; m < 9; m++) {
                if (used[m]) continue;
                ItemStack s = matrix[m];
                if (s == null || s.getType().isAir()) continue;
                if (ing.matchesType(s)) {
                    found = m;
                    break;
                }
            }
            // If any ingredient finds no free matching item, the whole recipe fails.
            if (found == -1) return null;
            used[found] = true;
            mapping.put(i, found);
        }
        // An item that no ingredient used is not part of the recipe, so the grid does not match.
        for (int m = 0; m < 9; m++) if (!used[m] && matrix[m] != null && !matrix[m].getType().isAir()) return null;
        return mapping;
    }
}
