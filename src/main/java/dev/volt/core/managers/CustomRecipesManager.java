/*
 * Keeps custom crafting recipes in memory by numeric id, stores them with GUI icons and a lore
 * flag in custom_recipes.yml, and registers each with the server under a plugin key built from its
 * id. The constructor loads the file and then registers everything. add, update, delete and
 * clearAll each change the map, re-register and save. Because keys come from ids, deleting
 * renumbers the remaining recipes to 1..n and first unregisters every old key.
 */
package dev.volt.core.managers;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeIngredient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

public class CustomRecipesManager {

    private static final String KEY_PREFIX = "customrecipe_";

    private final VoltSMPEssentials plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;

    /**
     * Iterates in insertion order. load inserts ids in ascending order, and renumbering keeps that
     * order.
     */
    private final Map<Integer, CustomRecipe> recipes = new LinkedHashMap<>();
    private final Map<Integer, ItemStack> icons = new HashMap<>();
    /**
     * Last id handed out. addRecipe increments it before use, so ids start at 1.
     */
    private int counter = 0;
    private boolean loreVisible = true;

    /**
     * These slots form a 3×3 block in columns 2–4 of the first three rows of a nine-wide
     * inventory, listed row by row like grid index r*3+c.
     */
    public static final int[] GRID_GUI_SLOTS = {2, 3, 4, 11, 12, 13, 20, 21, 22};

    public CustomRecipesManager(VoltSMPEssentials plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "custom_recipes.yml");
        load();
        registerAll();
    }

    public void reload() {
        // Unregistering must happen while the old ids are still in the map, because unregisterAll
        // walks its keys.
        unregisterAll();
        recipes.clear();
        icons.clear();
        counter = 0;
        load();
        registerAll();
    }

    private void load() {
        if (!dataFile.exists()) {
            try {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        // The counter is read as stored, not worked out from the recipe ids.
        counter = dataConfig.getInt("counter", 0);
        loreVisible = dataConfig.getBoolean("lore_visible", true);

        if (dataConfig.contains("recipes")) {
            List<Integer> ids = new ArrayList<>();
            // Non-numeric keys are skipped. The sort makes the map iterate in ascending id order.
            for (String key : dataConfig.getConfigurationSection("recipes").getKeys(false)) {
                try {
                    ids.add(Integer.parseInt(key));
                } catch (NumberFormatException ignored) {}
            }
            Collections.sort(ids);

            for (int id : ids) {
                String base = "recipes." + id + ".";
                ItemStack output = dataConfig.getItemStack(base + "output");
                // A recipe without a readable output item is left out of memory. Since save
                // rewrites the whole recipes section, it also drops out of the file on the next
                // save.
                if (output == null) continue;

                String name = dataConfig.getString(base + "name", "recipe" + id);
                CustomRecipe.Type type;
                try {
                    // A missing type defaults to SHAPED, and an unknown type name also falls back
                    // to SHAPED instead of failing the load.
                    type = CustomRecipe.Type.valueOf(dataConfig.getString(base + "type", "SHAPED"));
                } catch (IllegalArgumentException e) {
                    type = CustomRecipe.Type.SHAPED;
                }

                RecipeIngredient[] grid = new RecipeIngredient[9];
                if (dataConfig.contains(base + "grid")) {
                    for (String slotKey : dataConfig.getConfigurationSection(base + "grid").getKeys(false)) {
                        int slot;
                        try { slot = Integer.parseInt(slotKey); } catch (NumberFormatException e) { continue; }
                        // Only cells 0–8 of the 3×3 grid (index row*3+column) are accepted.
                        if (slot < 0 || slot > 8) continue;

                        String slotBase = base + "grid." + slotKey + ".";
                        boolean exact = dataConfig.getBoolean(slotBase + "exact", false);
                        int amount = dataConfig.getInt(slotBase + "amount", 1);

                        List<ItemStack> choices = new ArrayList<>();
                        List<?> rawList = dataConfig.getList(slotBase + "choices");
                        if (rawList != null) {
                            for (Object o : rawList) {
                                // List entries that are not ItemStacks are skipped. A slot with no
                                // usable choice stays null, which means an empty cell.
                                if (o instanceof ItemStack it) choices.add(it);
                            }
                        }
                        if (!choices.isEmpty()) {
                            grid[slot] = new RecipeIngredient(choices, exact, amount);
                        }
                    }
                }

                recipes.put(id, new CustomRecipe(id, name, type, grid, output));
            }
        }

        if (dataConfig.contains("icons")) {
            for (String key : dataConfig.getConfigurationSection("icons").getKeys(false)) {
                try {
                    int slot = Integer.parseInt(key);
                    ItemStack item = dataConfig.getItemStack("icons." + slot);
                    if (item != null) icons.put(slot, item);
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    public void save() {
        dataConfig.set("counter", counter);
        dataConfig.set("lore_visible", loreVisible);

        // Clearing the section first removes entries for recipes no longer in the map. Icons are
        // handled the same way below.
        dataConfig.set("recipes", null);
        for (Map.Entry<Integer, CustomRecipe> e : recipes.entrySet()) {
            int id = e.getKey();
            CustomRecipe recipe = e.getValue();
            String base = "recipes." + id + ".";
            dataConfig.set(base + "name", recipe.getName());
            dataConfig.set(base + "output", recipe.getOutput());
            dataConfig.set(base + "type", recipe.getType().name());

            RecipeIngredient[] grid = recipe.getGrid();
            for (int i = 0; i < 9; i++) {
                RecipeIngredient ing = grid[i];
                // Empty cells are not written, so load finds them absent and leaves them null.
                if (ing == null) continue;
                String slotBase = base + "grid." + i + ".";
                dataConfig.set(slotBase + "exact", ing.isExact());
                dataConfig.set(slotBase + "amount", ing.getAmount());
                dataConfig.set(slotBase + "choices", ing.getChoices());
            }
        }

        dataConfig.set("icons", null);
        for (Map.Entry<Integer, ItemStack> e : icons.entrySet()) {
            dataConfig.set("icons." + e.getKey(), e.getValue());
        }

        try {
            dataConfig.save(dataFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void registerAll() {
        for (CustomRecipe recipe : recipes.values()) {
            registerBukkitRecipe(recipe);
        }
    }

    public void unregisterAll() {
        for (int id : recipes.keySet()) {
            Bukkit.removeRecipe(keyFor(id));
        }
    }

    private NamespacedKey keyFor(int id) {
        // For example, id 7 gives the key customrecipe_7 in this plugin's namespace. getByKey
        // reverses this.
        return new NamespacedKey(plugin, KEY_PREFIX + id);
    }

    private void registerBukkitRecipe(CustomRecipe recipe) {
        NamespacedKey key = keyFor(recipe.getId());
        // Removing first lets the same key be registered again when a recipe is updated.
        Bukkit.removeRecipe(key);

        RecipeIngredient[] grid = recipe.getGrid();
        ItemStack output = recipe.getOutput();

        try {
            if (recipe.getType() == CustomRecipe.Type.SHAPED) {
                registerShaped(key, grid, output);
            } else {
                registerShapeless(key, grid, output);
            }
        } catch (Exception ex) {
            plugin.getLogger().warning("Failed to register custom recipe #" + recipe.getId() + ": " + ex.getMessage());
        }
    }

    private void registerShaped(NamespacedKey key, RecipeIngredient[] grid, ItemStack output) {
        // Finds the bounding box of the filled cells. For example, items only at indices 4 and 7
        // give rows 1–2 and column 1, so the shape becomes {"a", "b"}.
        int minRow = 3, maxRow = -1, minCol = 3, maxCol = -1;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (grid[r * 3 + c] != null) {
                    minRow = Math.min(minRow, r);
                    maxRow = Math.max(maxRow, r);
                    minCol = Math.min(minCol, c);
                    maxCol = Math.max(maxCol, c);
                }
            }
        }
        // If maxRow is still -1, every cell was empty and nothing is registered.
        if (maxRow == -1) return;

        String[] shape = new String[maxRow - minRow + 1];
        char[] chars = "abcdefghi".toCharArray();
        Map<Character, RecipeChoice> choiceMap = new LinkedHashMap<>();

        int charIdx = 0;
        for (int r = minRow; r <= maxRow; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = minCol; c <= maxCol; c++) {
                RecipeIngredient ing = grid[r * 3 + c];
                if (ing == null) {
                    // Empty cells inside the box become spaces so the other ingredients keep their
                    // positions.
                    row.append(' ');
                } else {
                    // Each filled cell gets its own letter, even when two cells hold equal
                    // ingredients. Nine cells need at most the nine letters a–i.
                    char ch = chars[charIdx++];
                    row.append(ch);
                    choiceMap.put(ch, ing.toBukkitChoice());
                }
            }
            shape[r - minRow] = row.toString();
        }

        ShapedRecipe shaped = new ShapedRecipe(key, output);
        shaped.shape(shape);
        for (Map.Entry<Character, RecipeChoice> e : choiceMap.entrySet()) {
            shaped.setIngredient(e.getKey(), e.getValue());
        }
        Bukkit.addRecipe(shaped);
    }

    private void registerShapeless(NamespacedKey key, RecipeIngredient[] grid, ItemStack output) {
        ShapelessRecipe shapeless = new ShapelessRecipe(key, output);
        boolean any = false;
        for (RecipeIngredient ing : grid) {
            if (ing == null) continue;
            RecipeChoice choice = ing.toBukkitChoice();
            if (choice != null) {
                shapeless.addIngredient(choice);
                any = true;
            }
        }
        // A grid with no usable choice produces no recipe.
        if (!any) return;
        Bukkit.addRecipe(shapeless);
    }

    public int addRecipe(CustomRecipe.Type type, RecipeIngredient[] grid, ItemStack output, String name) {
        // For example, counter 3 makes the new recipe id 4, and 4 is returned. Name uniqueness is
        // not checked here; isNameAvailable does that separately.
        counter++;
        CustomRecipe recipe = new CustomRecipe(counter, name, type, grid, output);
        recipes.put(counter, recipe);
        registerBukkitRecipe(recipe);
        save();
        return counter;
    }

    public boolean updateRecipe(int id, CustomRecipe.Type type, RecipeIngredient[] newGrid, ItemStack newOutput) {
        CustomRecipe existing = recipes.get(id);
        if (existing == null) return false;

        // The id and name are kept while type, grid and output are replaced. registerBukkitRecipe
        // swaps the old server entry under the same key.
        CustomRecipe updated = new CustomRecipe(id, existing.getName(), type, newGrid, newOutput);
        recipes.put(id, updated);

        registerBukkitRecipe(updated);
        save();
        return true;
    }

    public boolean deleteRecipe(int id) {
        if (!recipes.containsKey(id)) return false;

        // Every key is unregistered because renumbering moves recipes to different keys.
        unregisterAll();

        List<Integer> sortedIds = new ArrayList<>(recipes.keySet());
        Collections.sort(sortedIds);
        sortedIds.remove(Integer.valueOf(id));

        Map<Integer, CustomRecipe> renumbered = new LinkedHashMap<>();
        // For example, with ids 1, 2 and 3 and id 2 deleted, old 3 becomes 2. The counter becomes
        // 2, so the next add gets id 3.
        int newId = 1;
        for (int oldId : sortedIds) {
            CustomRecipe old = recipes.get(oldId);
            renumbered.put(newId, new CustomRecipe(newId, old.getName(), old.getType(), old.getGrid(), old.getOutput()));
            newId++;
        }

        recipes.clear();
        recipes.putAll(renumbered);
        counter = renumbered.size();

        registerAll();
        save();
        return true;
    }

    public boolean deleteRecipeByName(String name) {
        CustomRecipe recipe = getRecipeByName(name);
        if (recipe == null) return false;
        return deleteRecipe(recipe.getId());
    }

    public CustomRecipe getRecipeByName(String name) {
        if (name == null) return null;
        // Returns the first match in map order, ignoring case.
        for (CustomRecipe recipe : recipes.values()) {
            if (recipe.getName().equalsIgnoreCase(name)) {
                return recipe;
            }
        }
        return null;
    }

    public boolean isNameAvailable(String name) {
        return getRecipeByName(name) == null;
    }

    /**
     * This also clears icons and resets the counter, but keeps the lore flag.
     */
    public void clearAll() {
        unregisterAll();
        recipes.clear();
        icons.clear();
        counter = 0;
        save();
    }

    public Map<Integer, CustomRecipe> getRecipes() {
        // Returns the live map, so changes made through it are neither registered nor saved.
        return recipes;
    }

    public Map<Integer, ItemStack> getOutputs() {
        Map<Integer, ItemStack> outputs = new LinkedHashMap<>();
        for (Map.Entry<Integer, CustomRecipe> e : recipes.entrySet()) {
            outputs.put(e.getKey(), e.getValue().getOutput());
        }
        return outputs;
    }

    public Map<Integer, ItemStack> getIcons() {
        // Also the live map. Edits here and through setIcon reach the file only on the next save.
        return icons;
    }

    public CustomRecipe getRecipe(int id) {
        return recipes.get(id);
    }

    public List<String> getRecipeNames() {
        List<String> names = new ArrayList<>();
        for (CustomRecipe recipe : recipes.values()) {
            names.add(recipe.getName());
        }
        return names;
    }

    public CustomRecipe getByKey(NamespacedKey key) {
        if (key == null) return null;
        String value = key.getKey();
        // Only the key part is checked, not the namespace. For example, "customrecipe_12" maps to
        // id 12, and a non-numeric suffix yields null.
        if (!value.startsWith(KEY_PREFIX)) return null;
        try {
            int id = Integer.parseInt(value.substring(KEY_PREFIX.length()));
            return recipes.get(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setIcon(int slot, ItemStack item) {
        // A null item removes the icon for that slot. The change is not saved here.
        if (item == null) {
            icons.remove(slot);
        } else {
            icons.put(slot, item);
        }
    }

    public int getCounter() {
        return counter;
    }

    public boolean isLoreVisible() {
        return loreVisible;
    }

    public void setLoreVisible(boolean visible) {
        // Unlike setIcon, this saves immediately.
        this.loreVisible = visible;
        save();
    }
}
