/*
 * Handles /customrecipes. The delete sub-command, matched case-insensitively, needs the admin
 * permission and a name, and works from the console. Any other use opens, for players only, a list
 * menu of up to 45 recipe outputs. Each icon carries the recipe's numeric id under the recipe_id
 * key in its persistent data, which lets a clicked icon be matched back to its recipe. Tab
 * completion offers delete and then the recipe names, to admins only.
 */
package dev.volt.core.commands;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeGuiUtil;
import dev.volt.core.utils.Util;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

/**
 * /customrecipes opens the list of recipes; /customrecipes delete NAME removes one (admin).
 */
public class CustomRecipesCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "vse.customrecipes.admin";

    private final VoltSMPEssentials plugin;

    public CustomRecipesCommand(VoltSMPEssentials plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The delete branch returns before the player check, so the console can delete recipes
        // too.
        if (args.length > 0 && args[0].equalsIgnoreCase("delete")) {
            if (!sender.hasPermission(ADMIN_PERMISSION)) {
                Util.msg(plugin, sender, "common.no_permission");
            } else if (args.length < 2) {
                Util.msg(plugin, sender, "customrecipes.delete_usage");
            } else if (plugin.getCustomRecipesManager().deleteRecipeByName(args[1])) {
                Util.msg(plugin, sender, "customrecipes.recipe_deleted", "name", args[1]);
            } else {
                Util.msg(plugin, sender, "customrecipes.recipe_not_found");
            }
            return true;
        }
        if (!(sender instanceof Player player)) {
            Util.msg(plugin, sender, "common.players_only");
            return true;
        }
        openList(player);
        return true;
    }

    /** Each recipe's output in id order, tagged with its recipe_id; slot 45 closes. */
    private void openList(Player player) {
        Inventory gui = Bukkit.createInventory(null, 54, Util.color(Util.resolve(plugin, "customrecipes.gui_title")));
        NamespacedKey key = new NamespacedKey(plugin, "recipe_id");
        // Icons fill slots 0 to 44 in the order the map yields them; the loop stops at 45, which
        // keeps the bottom row free for the close button, and recipes past the 45th are not
        // listed.
        int slot = 0;
        for (CustomRecipe recipe : plugin.getCustomRecipesManager().getRecipes().values()) {
            if (slot >= 45) break;
            ItemStack icon = recipe.getOutput();
            ItemMeta meta = icon.getItemMeta();
            // Stored as an INTEGER under the plugin-namespaced key recipe_id.
            meta.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, recipe.getId());
            icon.setItemMeta(meta);
            gui.setItem(slot++, icon);
        }
        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta meta = close.getItemMeta();
        meta.displayName(RecipeGuiUtil.deserialize("&cClose"));
        close.setItemMeta(meta);
        gui.setItem(45, close);
        player.openInventory(gui);
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Non-admins get no suggestions at all, in line with only admins being able to delete.
        if (!sender.hasPermission(ADMIN_PERMISSION)) return List.of();
        if (args.length == 1) return List.of("delete");
        if (args.length == 2 && args[0].equalsIgnoreCase("delete")) {
            // The full name list is returned without filtering by what has been typed so far.
            return plugin.getCustomRecipesManager().getRecipeNames();
        }
        return List.of();
    }
}
