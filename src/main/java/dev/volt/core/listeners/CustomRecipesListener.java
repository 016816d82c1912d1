/*
 * Drives three chest menus, each recognised by its plain-text title: a recipe list, a detail view
 * for one recipe, and a recipe creator/editor. A list click reads an integer recipe id from the
 * clicked item's persistent data and opens the detail view. Detail clicks go back to the list,
 * flip a server-wide lore flag, or hand the recipe to the editor one tick later. Creator clicks
 * and drags keep the player's RecipeCreationSession matched to the grid, and saving turns the grid
 * into nine RecipeIngredient cells for the recipe manager.
 */
package dev.volt.core.listeners;

import dev.volt.core.VoltSMPEssentials;
import dev.volt.core.commands.CreateRecipeCommand;
import dev.volt.core.recipes.CustomRecipe;
import dev.volt.core.recipes.RecipeCreationSession;
import dev.volt.core.recipes.RecipeGuiUtil;
import dev.volt.core.recipes.RecipeIngredient;
import dev.volt.core.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class CustomRecipesListener implements Listener {

    /**
     * Turns ampersand colour codes such as "&c" into Adventure components.
     */
    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacyAmpersand();
    /**
     * Slot of the lore toggle book in the 27-slot detail view; both the click handler and
     * populateRecipeDetail read it, so moving the button only needs this constant.
     */
    private static final int LORE_TOGGLE_SLOT = 17;
    /**
     * Slot of the edit anvil in the detail view, shared by the click handler and
     * populateRecipeDetail in the same way.
     */
    private static final int EDIT_SLOT = 8;

    /**
     * One permission gates both the lore toggle and the edit button; viewers without it see filler
     * glass in those slots.
     */
    private static final String LORE_TOGGLE_PERMISSION = "vse.customrecipes.admin";

    private final VoltSMPEssentials plugin;

    public CustomRecipesListener(VoltSMPEssentials plugin) { this.plugin = plugin; }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        InventoryView view = e.getView();
        Inventory top = view.getTopInventory(); if (top == null) return;

        // The view title is flattened to plain text so it can be compared with the configured
        // titles after their colours are stripped.
        String title = PlainTextComponentSerializer.plainText().serialize(view.title());
        String listTitle = Util.stripColor(Util.resolve(plugin, "customrecipes.gui_title"));
        String creatorTitle = Util.stripColor(Util.resolve(plugin, "createrecipe.gui_title"));
        // Resolving the detail title with an empty id gives the text before the id, which is used
        // as a prefix; the id is later read back from whatever follows it.
        String detailPrefix = Util.stripColor(Util.resolve(plugin, "customrecipes.detail_gui_title", "id", ""));

        if (title.equals(listTitle)) {
            // Every click in the list is cancelled, including clicks in the player's own
            // inventory, so no item can move; only top-inventory clicks are handled further.
            e.setCancelled(true);
            if (e.getClickedInventory() != top) return;

            if (e.getSlot() == 45) { p.closeInventory(); return; }

            ItemStack clicked = e.getCurrentItem();
            if (clicked == null || clicked.getType().isAir()) return;
            ItemMeta meta = clicked.getItemMeta(); if (meta == null) return;

            NamespacedKey key = new NamespacedKey(plugin, "recipe_id");
            // Items without the integer recipe_id tag, such as filler, are ignored.
            if (!meta.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) return;

            int recipeId = meta.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
            openRecipeDetail(p, recipeId);

        } else if (title.startsWith(detailPrefix)) {
            e.setCancelled(true);
            if (e.getClickedInventory() != top) return;

            // Slot 18 is the close barrier. The list is reopened one tick later by running the
            // customrecipes command as the player, after this close has finished.
            if (e.getSlot() == 18) {
                p.closeInventory();
                Bukkit.getScheduler().runTaskLater(plugin,
                        () -> plugin.getServer().dispatchCommand(p, "customrecipes"), 1L);
                return;
            }

            if (e.getSlot() == LORE_TOGGLE_SLOT) {
                if (!p.hasPermission(LORE_TOGGLE_PERMISSION)) {
                    Util.msg(plugin, p, "common.no_permission"); return;
                }

                // The id is the title text after the prefix; for a prefix "X " and a title "X 12"
                // this parses "12" to 12. Text that is not a number ends the click with no
                // message.
                String idText = title.substring(detailPrefix.length()).trim();
                int recipeId;
                try { recipeId = Integer.parseInt(idText); } catch (NumberFormatException ex) { return; }
                CustomRecipe recipe = plugin.getCustomRecipesManager().getRecipe(recipeId); if (recipe == null) return;
                // The flag is held by the manager, so flipping it changes future detail views for
                // every player; only this viewer's open inventory is redrawn now.
                boolean newState = !plugin.getCustomRecipesManager().isLoreVisible();
                plugin.getCustomRecipesManager().setLoreVisible(newState);
                populateRecipeDetail(view.getTopInventory(), recipe, recipeId, p);
                return;
            }

            if (e.getSlot() == EDIT_SLOT) {
                if (!p.hasPermission(LORE_TOGGLE_PERMISSION)) {
                    Util.msg(plugin, p, "common.no_permission"); return;
                }
                String idText = title.substring(detailPrefix.length()).trim();
                int recipeId;
                try { recipeId = Integer.parseInt(idText); } catch (NumberFormatException ex) { return; }
                CustomRecipe recipe = plugin.getCustomRecipesManager().getRecipe(recipeId); if (recipe == null) return;
                // The detail view is closed first, and the editor opens on the next tick, outside
                // this click event.
                p.closeInventory();
                Bukkit.getScheduler().runTaskLater(plugin,
                        () -> plugin.getCreateRecipeCommand().openEditMenu(p, recipe), 1L);
            }

        } else if (title.equals(creatorTitle)) {
            // Unlike the other menus, creator clicks are not cancelled up front;
            // handleCreateRecipeClick decides slot by slot.
            handleCreateRecipeClick(e, p);
        }
    }

    /**
     * Clicks in the player's own inventory return before any cancel, so they go through. Control
     * slots 50, 51, 26 and 45 are always cancelled, grid slots and output slot 23 keep the normal
     * click, and any other top slot is cancelled at the end.
     */
    private void handleCreateRecipeClick(InventoryClickEvent e, Player p) {
        RecipeCreationSession session = CreateRecipeCommand.getSession(p.getUniqueId());
        Inventory top = e.getView().getTopInventory();

        if (e.getClickedInventory() != top) return;
        int slot = e.getSlot();

        if (slot == 51)  { e.setCancelled(true); saveRecipe(p, top, session); return; }
        if (slot == 50)  {
            e.setCancelled(true);
            p.closeInventory();
            CreateRecipeCommand.clearSession(p.getUniqueId());
            Util.msg(plugin, p, "createrecipe.discarded"); return;
        }
        // Slot 26 flips between shaped and shapeless and redraws its button from the new session
        // state.
        if (slot == 26)   {
            e.setCancelled(true);
            session.toggleShapeless();
            top.setItem(slot, CreateRecipeCommand.typeToggleItem(session)); return;
        }
        // Slot 45 does nothing in the creator but cannot be taken from.
        if (slot == 45) { e.setCancelled(true); return; }

        boolean isGridSlot   = isGridSlot(slot);
        boolean isOutputSlot = slot == 23;

        if (isGridSlot) {
            ItemStack clicked = e.getCurrentItem();
            // The light gray pane marks an empty grid cell, so it does not count as an item.
            boolean hasItem   = clicked != null && !clicked.getType().isAir()
                    && clicked.getType() != Material.LIGHT_GRAY_STAINED_GLASS_PANE;

            // Shift-left on a filled cell toggles exact matching. The base is first recorded from
            // the item with its overlay stripped, so the overlay never becomes part of the
            // ingredient.
            if (e.getClick() == ClickType.SHIFT_LEFT && hasItem) {
                e.setCancelled(true);
                session.toggleExact(slot);
                if (session.getBase(slot) == null) session.setBase(slot, stripOverlay(clicked));
                refreshSlotVisual(top, slot, session);
                Util.msg(plugin, p,
                        session.isExact(slot) ? "createrecipe.exact_enabled" : "createrecipe.exact_disabled");
                return;
            }
            // Shift-right clears the alternatives even on an empty cell; the slot is only redrawn
            // when it holds an item.
            if (e.getClick() == ClickType.SHIFT_RIGHT) {
                e.setCancelled(true);
                session.clearAlts(slot);
                if (hasItem) {
                    if (session.getBase(slot) == null) session.setBase(slot, stripOverlay(clicked));
                    refreshSlotVisual(top, slot, session);
                }
                Util.msg(plugin, p, "createrecipe.alts_cleared");
                return;
            }
            // A right click with an item on the cursor over a filled cell adds the cursor item as
            // an alternative instead of placing it; addAltChoice returns false when no more can be
            // added. Right clicks without both items fall through to a normal move.
            if (e.getClick() == ClickType.RIGHT) {
                ItemStack cursor = e.getCursor();
                if (hasItem && cursor != null && !cursor.getType().isAir()) {
                    e.setCancelled(true);
                    if (session.getBase(slot) == null) session.setBase(slot, stripOverlay(clicked));
                    boolean added = session.addAltChoice(slot, cursor);
                    if (added) {
                        refreshSlotVisual(top, slot, session);
                        Util.msg(plugin, p, "createrecipe.alt_added",
                                "item", prettyName(cursor));
                    } else {
                        Util.msg(plugin, p, "createrecipe.alt_limit");
                    }
                    return;
                }
            }

            // Any other grid click is a normal item move. The cell is reset now, and on the next
            // tick, after the server has applied the move, resyncSlot records whatever landed
            // there as the new base.
            session.resetSlot(slot);
            Bukkit.getScheduler().runTask(plugin, () -> resyncSlot(top, slot, session));
            return;
        }

        // Output clicks go through untracked; saveRecipe reads slot 23 directly.
        if (isOutputSlot) {
            return;
        }

        e.setCancelled(true);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;

        String title = PlainTextComponentSerializer.plainText()
                .serialize(e.getView().title());
        String creatorTitle = Util.stripColor(
                Util.resolve(plugin, "createrecipe.gui_title"));
        if (!title.equals(creatorTitle)) return;

        Inventory top = e.getView().getTopInventory();
        int topSize   = top.getSize();

        for (int raw : e.getRawSlots()) {
            if (raw >= topSize) continue;
            if (isGridSlot(raw) || raw == 23) continue;
            e.setCancelled(true);
            return;
        }

        RecipeCreationSession session = CreateRecipeCommand.getSession(p.getUniqueId());
        // On the next tick, after the drag has been applied, each grid cell it touched is reset
        // and resynced from the inventory.
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (int raw : e.getRawSlots()) {
                if (raw < topSize && isGridSlot(raw)) {
                    session.resetSlot(raw);
                    resyncSlot(top, raw, session);
                }
            }
        });
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player p)) return;
        String title = PlainTextComponentSerializer.plainText()
                .serialize(e.getView().title());
        String creatorTitle = Util.stripColor(
                Util.resolve(plugin, "createrecipe.gui_title"));
        // Closing the creator by any route discards the session. Save and discard close it before
        // clearing the session, so a new recipe's grid and output items go back to the player here.
        // An edit's grid holds copies of the saved recipe, which are not handed out.
        if (title.equals(creatorTitle)) {
            RecipeCreationSession session = CreateRecipeCommand.getSession(p.getUniqueId());
            Inventory top = e.getView().getTopInventory();
            // The null and editing checks sit in the loop condition, so without a session, or
            // while editing, no items are handed out.
            for (int slot = 0; session != null && !session.isEditing() && slot < top.getSize(); slot++) {
                ItemStack item = top.getItem(slot);
                if (!(isGridSlot(slot) || slot == 23) || item == null || item.getType().isAir()) continue;
                // addItem returns the stacks that did not fit, and those are dropped at the
                // player's feet; each item has its overlay stripped before it is given back.
                for (ItemStack left : p.getInventory().addItem(stripOverlay(item)).values())
                    p.getWorld().dropItem(p.getLocation(), left);
            }
            CreateRecipeCommand.clearSession(p.getUniqueId());
        }
    }

    /**
     * Linear scan of the creator's GRID_SLOTS.
     */
    private boolean isGridSlot(int slot) {
        for (int g : CreateRecipeCommand.GRID_SLOTS)
            if (g == slot) return true;
        return false;
    }

    /**
     * Runs a tick after a change. An empty cell or a placeholder pane leaves the session's reset
     * cell as it is; otherwise the item becomes the base and the overlay is redrawn.
     */
    private void resyncSlot(Inventory top, int slot, RecipeCreationSession session) {
        ItemStack item = top.getItem(slot);
        if (item == null || item.getType().isAir() || item.getType() == Material.LIGHT_GRAY_STAINED_GLASS_PANE) return;
        session.setBase(slot, stripOverlay(item));
        refreshSlotVisual(top, slot, session);
    }

    private ItemStack stripOverlay(ItemStack item) {
        return RecipeGuiUtil.stripOverlay(plugin, item);
    }

    private void refreshSlotVisual(Inventory top, int slot, RecipeCreationSession session) {
        RecipeGuiUtil.refreshSlotVisual(plugin, top, slot, session);
    }

    /**
     * Builds the grid in GRID_SLOTS order, so array index i is the i-th grid slot, and empty cells
     * stay null. The session's base is used before the displayed item, which carries the overlay.
     * Choices are the base followed by the alternatives, and the amount is the base stack size, so
     * a cell holding 3 iron ingots needs 3.
     */
    private void saveRecipe(Player p, Inventory top, RecipeCreationSession session) {
        ItemStack output = top.getItem(23);
        if (output == null || output.getType().isAir()) {
            Util.msg(plugin, p, "customrecipes.no_output_before_save"); return;
        }

        RecipeIngredient[] grid = new RecipeIngredient[9];
        boolean hasAny = false;

        for (int i = 0; i < 9; i++) {
            int slot     = CreateRecipeCommand.GRID_SLOTS[i];
            ItemStack raw = top.getItem(slot);
            boolean empty = raw == null || raw.getType().isAir()
                    || raw.getType() == Material.LIGHT_GRAY_STAINED_GLASS_PANE;
            if (empty) { grid[i] = null; continue; }
            ItemStack base = session.getBase(slot);
            if (base == null) base = stripOverlay(raw);
            List<ItemStack> choices = new ArrayList<>();
            choices.add(base);
            choices.addAll(session.getAltChoices(slot));
            grid[i] = new RecipeIngredient(choices, session.isExact(slot), base.getAmount());
            hasAny  = true;
        }

        // A recipe with all nine cells empty is refused.
        if (!hasAny) { Util.msg(plugin, p, "customrecipes.no_ingredient_before_save"); return; }

        CustomRecipe.Type type = session.isShapeless()
                ? CustomRecipe.Type.SHAPELESS : CustomRecipe.Type.SHAPED;

        // An edit replaces the recipe under the session's editing id; otherwise a new recipe is
        // added under the session name. The output is cloned so the stored recipe does not share
        // the stack left in the inventory.
        if (session.isEditing()) {
            plugin.getCustomRecipesManager().updateRecipe(session.getEditingId(), type, grid, output.clone());
            p.closeInventory();
            CreateRecipeCommand.clearSession(p.getUniqueId());
            Util.msg(plugin, p, "customrecipes.recipe_updated", "name", session.getName());
        } else {
            plugin.getCustomRecipesManager().addRecipe(type, grid, output.clone(), session.getName());
            p.closeInventory();
            CreateRecipeCommand.clearSession(p.getUniqueId());
            Util.msg(plugin, p, "customrecipes.recipe_saved", "name", session.getName());
        }
    }

    /**
     * Maps grid index 0 to 8 onto a 3x3 block in columns 2 to 4 of the detail view's three rows.
     */
    private static final int[] DETAIL_GRID_SLOTS = { 2, 3, 4, 11, 12, 13, 20, 21, 22 };

    private void openRecipeDetail(Player p, int recipeId) {
        CustomRecipe recipe = plugin.getCustomRecipesManager().getRecipe(recipeId);
        if (recipe == null) { Util.msg(plugin, p, "customrecipes.recipe_not_found"); return; }

        // The id is written into the title so the click handler can parse it back from the text
        // after the detail prefix.
        Inventory inv = Bukkit.createInventory(null, 27,
                LEGACY.deserialize(Util.resolve(plugin, "customrecipes.detail_gui_title", "id", recipeId)));
        populateRecipeDetail(inv, recipe, recipeId, p);
        p.openInventory(inv);
    }

    /**
     * Fills all 27 slots with glass first, then places the grid, output, close button and, for
     * permitted viewers, the toggle and edit buttons. A null ingredient sets its slot to null,
     * leaving that slot empty rather than glass. It also redraws an open view after the lore
     * toggle.
     */
    private void populateRecipeDetail(Inventory inv, CustomRecipe recipe, int recipeId, Player viewer) {
        boolean showLore   = plugin.getCustomRecipesManager().isLoreVisible();
        boolean canToggle  = viewer.hasPermission(LORE_TOGGLE_PERMISSION);

        ItemStack glass = makeGlass();
        for (int i = 0; i < 27; i++) inv.setItem(i, glass);

        // Grid ingredients
        RecipeIngredient[] grid = recipe.getGrid();
        for (int i = 0; i < 9; i++) {
            RecipeIngredient ing = grid[i];
            inv.setItem(DETAIL_GRID_SLOTS[i], ing == null ? null : buildIngredientDisplay(ing, showLore));
        }

        inv.setItem(15, buildOutputDisplay(recipe, showLore));

        // Back button
        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta cm = close.getItemMeta();
        if (cm != null) { cm.displayName(deserialize("&cClose")); close.setItemMeta(cm); }
        inv.setItem(18, close);

        inv.setItem(LORE_TOGGLE_SLOT, canToggle ? buildLoreToggleButton(showLore) : glass);
        inv.setItem(EDIT_SLOT,        canToggle ? buildEditButton()               : glass);
    }

    private ItemStack buildEditButton() {
        ItemStack btn = new ItemStack(Material.ANVIL);
        ItemMeta  m   = btn.getItemMeta();
        if (m != null) {
            m.displayName(deserialize("&eEdit Recipe"));
            List<Component> lore = new ArrayList<>();
            lore.add(deserialize("&7Opens the crafting editor with"));
            lore.add(deserialize("&7this recipe's grid and output"));
            lore.add(deserialize("&7already filled in."));
            lore.add(deserialize(" "));
            lore.add(deserialize("&eClick to edit"));
            m.lore(lore);
            btn.setItemMeta(m);
        }
        return btn;
    }

    /**
     * Works on a clone so the added lore never changes the stored output; with lore off the clone
     * is returned unchanged. The info lines are appended after any lore the item already has.
     */
    private ItemStack buildOutputDisplay(CustomRecipe recipe, boolean showLore) {
        ItemStack output = recipe.getOutput().clone();
        if (!showLore) return output;

        ItemMeta outMeta = output.getItemMeta();
        if (outMeta != null) {
            List<Component> lore;
            if (outMeta.hasLore() && outMeta.lore() != null)
                lore = new ArrayList<>(outMeta.lore());
            else
                lore = new ArrayList<>();

            lore.add(deserialize(" "));
            lore.add(deserialize("&8&m\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015"));
            lore.add(deserialize("&6&lOutput Info"));
            lore.add(deserialize(recipe.getType() == CustomRecipe.Type.SHAPED
                    ? "&7Type: &fShaped" : "&7Type: &fShapeless"));
            outMeta.lore(lore);
            output.setItemMeta(outMeta);
        }
        return output;
    }

    /**
     * Shows the first choice as the icon. The amount line appears only above 1, and the list of
     * choices, which includes the first one, appears only when there is more than one.
     */
    private ItemStack buildIngredientDisplay(RecipeIngredient ing, boolean showLore) {
        ItemStack display = ing.getChoices().get(0).clone();
        display.setAmount(Math.min(99, ing.getAmount())); // cap the shown amount at 99
        if (!showLore) return display;
        ItemMeta meta = display.getItemMeta();
        if (meta == null) return display;

        List<Component> lore;
        if (meta.hasLore() && meta.lore() != null)
            lore = new ArrayList<>(meta.lore());
        else
            lore = new ArrayList<>();

        lore.add(deserialize(" "));
        lore.add(deserialize("&8&m\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015"));
        lore.add(deserialize("&b&lCrafting Grid Info"));
        lore.add(deserialize(ing.isExact()
                ? "&b\u26a1 Exact NBT match required"
                : "&7Any matching item type accepted"));

        if (ing.getAmount() > 1)
            lore.add(deserialize("&eRequires &f" + ing.getAmount() + "&e in this slot"));

        if (ing.getChoices().size() > 1) {
            lore.add(deserialize("&7Accepts " + ing.getChoices().size() + " item types:"));
            for (ItemStack c : ing.getChoices())
                lore.add(deserialize("&8- &7" + prettyName(c)));
        }
        meta.lore(lore);
        display.setItemMeta(meta);
        return display;
    }

    private ItemStack buildLoreToggleButton(boolean currentlyVisible) {
        // A written book means the lore is on and a plain book means it is off; the lore describes
        // what the next click will do.
        ItemStack item = new ItemStack(currentlyVisible ? Material.WRITTEN_BOOK : Material.BOOK);
        ItemMeta m = item.getItemMeta();
        if (m == null) return item;
        m.displayName(deserialize("&eRecipe Info Lore: "
                + (currentlyVisible ? "&aON" : "&cOFF")));
        List<Component> lore = new ArrayList<>();
        lore.add(deserialize("&7Toggles the extra recipe details"));
        lore.add(deserialize("&7(type, exact match, alt choices)"));
        lore.add(deserialize("&7shown on items in this menu, for &fall players&7."));
        lore.add(deserialize(" "));
        lore.add(deserialize("&eClick to turn " + (currentlyVisible ? "&coff" : "&aon") + "&e for everyone"));
        m.lore(lore);
        item.setItemMeta(m);
        return item;
    }

    /**
     * Turns italics off, because the client otherwise shows custom names and lore in italics.
     */
    private Component deserialize(String s) {
        return LEGACY.deserialize(s).decoration(
                TextDecoration.ITALIC, false);
    }

    /**
     * Uses the display name when there is one; otherwise the material name is title-cased word by
     * word, so DIAMOND_SWORD becomes "diamond sword" and then "Diamond Sword".
     */
    private String prettyName(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName() && meta.displayName() != null)
            return PlainTextComponentSerializer
                    .plainText().serialize(meta.displayName());
        String raw = item.getType().name().toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        for (String word : raw.split(" ")) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Filler pane with a blank name, used for every unused detail slot.
     */
    private ItemStack makeGlass() { return makeItem(Material.GRAY_STAINED_GLASS_PANE, " "); }

    private ItemStack makeItem(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta  meta = item.getItemMeta();
        if (meta != null) { meta.displayName(deserialize(name)); item.setItemMeta(meta); }
        return item;
    }
}
