/*
 * Drives the recipe creator menu. onCommand checks permission, sender type and that the name is
 * free, then starts an empty session, while openEditMenu builds a session from a saved recipe and
 * refills the grid. Both go through open, which lays out a 54-slot inventory of filler panes with
 * the nine grid slots and output slot 23 left empty. open then stores the session under the
 * player's UUID in a static map, which getSession and clearSession expose without needing a
 * command instance.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeCreationSession;
import dev.volt.core.recipes.RecipeGuiUtil;
import dev.volt.core.recipes.RecipeIngredient;
import dev.volt.core.utils.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * /createrecipe NAME opens the recipe creator; CustomRecipesListener handles its clicks. The
 * creator also opens filled with a saved recipe to edit it.
 */
public class CreateRecipeCommand implements CommandExecutor {

    /** The 3x3 grid, row by row: rows 1 to 3, columns 1 to 3 of the 54-slot menu. */
    public static final int[] GRID_SLOTS = {10, 11, 12, 19, 20, 21, 28, 29, 30};

    /**
     * Keyed by player UUID, so a player has at most one session, and opening a new creator
     * replaces the earlier entry.
     */
    private static final Map<UUID, RecipeCreationSession> sessions = new HashMap<>();

    private final VoltSMPEssentials plugin;

    public CreateRecipeCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    public static RecipeCreationSession getSession(UUID uuid) {
        return sessions.get(uuid);
    }

    public static void clearSession(UUID uuid) {
        sessions.remove(uuid);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("vse.customrecipes.admin")) {
            Util.msg(plugin, sender, "common.no_permission");
            return true;
        }
        if (!(sender instanceof Player player)) {
            Util.msg(plugin, sender, "common.players_only");
            return true;
        }
        if (args.length == 0) {
            Util.msg(plugin, sender, "createrecipe.usage");
            return true;
        }
        // The name is checked before any session exists, so a taken name opens nothing.
        if (!plugin.getCustomRecipesManager().isNameAvailable(args[0])) {
            Util.msg(plugin, sender, "createrecipe.name_taken", "name", args[0]);
            return true;
        }
        RecipeCreationSession session = new RecipeCreationSession();
        session.setName(args[0]);
        open(player, session);
        return true;
    }

    /** Opens the creator with the recipe's grid, alternatives, exact flags, type and output in place. */
    public void openEditMenu(Player player, CustomRecipe recipe) {
        RecipeCreationSession session = new RecipeCreationSession();
        session.setName(recipe.getName());
        session.setEditingId(recipe.getId());
        // Set before open, so the type button drawn by typeToggleItem already shows the recipe's
        // type.
        if (recipe.getType() == CustomRecipe.Type.SHAPELESS) session.toggleShapeless();
        // The menu is opened first and the grid is written into that same live inventory
        // afterwards.
        Inventory gui = open(player, session);
        RecipeIngredient[] grid = recipe.getGrid();
        for (int i = 0; i < 9; i++) {
            // Empty cells of the saved grid stay empty slots.
            if (grid[i] == null) continue;
            int slot = GRID_SLOTS[i];
            List<ItemStack> choices = grid[i].getChoices();
            // The first choice becomes the visible base, cloned so that the recipe's own stack is
            // left unchanged, with its stack size set to the amount needed; a cell needing 3 iron
            // shows an iron stack of 3.
            ItemStack base = choices.get(0).clone();
            base.setAmount(grid[i].getAmount());
            session.setBase(slot, base);
            if (grid[i].isExact()) session.toggleExact(slot);
            // Choices from index 1 on become alternatives; a cell with a single choice gives an
            // empty sub-list and adds none.
            for (ItemStack alt : choices.subList(1, choices.size())) session.addAltChoice(slot, alt);
            // Redrawn only after the base, exact flag and alternatives are set, so the slot shows
            // the cell's full state.
            RecipeGuiUtil.refreshSlotVisual(plugin, gui, slot, session);
        }
        // Slot 23 is the output slot, left empty by open.
        gui.setItem(23, recipe.getOutput());
    }

    private Inventory open(Player player, RecipeCreationSession session) {
        // Fills all 54 slots with a blank-named pane, then empties the grid slots and slot 23, so
        // those ten are the only empty slots; buttons go on 26, 45, 50 and 51.
        Inventory gui = Bukkit.createInventory(null, 54, Util.color(Util.resolve(plugin, "createrecipe.gui_title")));
        ItemStack pane = button(Material.LIGHT_GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 54; i++) gui.setItem(i, pane);
        for (int slot : GRID_SLOTS) gui.setItem(slot, null);
        gui.setItem(23, null);
        gui.setItem(26, typeToggleItem(session));
        gui.setItem(45, button(Material.PAPER, "&eGrid: stack size = amount needed",
                "&7Shift-left: exact match", "&7Right-click with an item: add an alternative",
                "&7Shift-right: clear alternatives"));
        gui.setItem(50, button(Material.RED_STAINED_GLASS_PANE, "&cDiscard"));
        gui.setItem(51, button(Material.LIME_STAINED_GLASS_PANE, "&aSave"));
        player.openInventory(gui);
        // Stored after the menu opens, replacing any earlier session for this player.
        sessions.put(player.getUniqueId(), session);
        return gui;
    }

    /**
     * Book for shapeless, crafting table for shaped; public and static so the button can be
     * redrawn from the session after a click.
     */
    public static ItemStack typeToggleItem(RecipeCreationSession session) {
        return session.isShapeless()
                ? button(Material.BOOK, "&eType: &fShapeless", "&7Click for shaped")
                : button(Material.CRAFTING_TABLE, "&eType: &fShaped", "&7Click for shapeless");
    }

    /**
     * Name and lore use & colour codes that RecipeGuiUtil.deserialize turns into text components;
     * lore is set only when at least one line is given.
     */
    private static ItemStack button(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(RecipeGuiUtil.deserialize(name));
        if (lore.length > 0) meta.lore(Arrays.stream(lore).map(RecipeGuiUtil::deserialize).toList());
        item.setItemMeta(meta);
        return item;
    }
}
