// Stand-in for Paper's API (the real one is served by no reachable registry): an online player who
// holds a location, an inventory of 36 slots, the item on the cursor, an open menu and permissions.
// What the player sees and hears is printed behind the player's name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final Inventory inventory = new Inventory(36, null);
    private ItemStack cursor;
    private InventoryView openView;

    /** The id comes from the name, as on an offline-mode server, so it stays the same after a rejoin. */
    public Player(String name, boolean op, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Ops hold every permission; others only what was given. */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void removePermission(String permission) {
        permissions.remove(permission);
    }

    @Override
    public void sendMessage(Component message) {
        print(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        print("sound " + sound);
    }

    @Override
    public boolean teleport(Location to) {
        super.teleport(to);
        print("teleported to " + to);
        return true;
    }

    /** Walking there, as the console's move does after PlayerMoveEvent: nothing is printed. */
    public void walkTo(Location to) {
        location = to.clone();
    }

    private void print(String line) {
        Bukkit.getServer().print("[" + name + "] " + line);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    /** The open menu, or null when none is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(this, top, inventory, top.getTitle());
        return openView;
    }

    /** Fires InventoryCloseEvent; a crafting grid's items and the cursor go back to the inventory. */
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (view.getTopInventory() instanceof CraftingInventory crafting) {
            for (ItemStack item : crafting.getMatrix()) {
                if (item != null) inventory.addItem(item);
            }
            crafting.setMatrix(new ItemStack[9]);
        }
        if (cursor != null) inventory.addItem(cursor);
        cursor = null;
        openView = null;
    }

    /** The stand-in keeps no client whose view could fall out of step. */
    public void updateInventory() {
    }
}
