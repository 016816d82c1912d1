// Stand-in for the Paper server's console (Paper itself is served by no reachable registry). It
// loads the plug-in jar given as argument and reads one action a line from standard input, acting
// as the game does for players, and prints what the players see and hear; after each line it
// prints what changed in each player's open menu, inventory and cursor.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class Console {

    private static final String ACTIONS = "join NAME [op] | perm NAME [-]NODE | cmd NAME|console /LINE | chat NAME TEXT"
            + " | tab NAME /PARTIAL | move NAME X Y Z | tick [N] | give NAME MATERIAL [AMOUNT] [DISPLAY NAME]"
            + " | drop NAME MATERIAL [AMOUNT] | click NAME RAWSLOT [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]"
            + " | drag NAME RAWSLOT... | close NAME | show NAME | craft NAME CELL x9 | crafter X Y Z CELL x9"
            + " | quit NAME | stop   (CELL: MATERIAL[xN] or -)";

    private record Snapshot(InventoryView view, ItemStack[] top, ItemStack[] inventory, ItemStack cursor) {}

    private final Server server;
    private final World world;

    public Console(File root, PrintStream out) {
        server = new Server(root, out);
        Bukkit.setServer(server);
        world = server.getWorlds().get(0);
    }

    public Server getServer() {
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar VoltSMPEssentials-<version>-server.jar <plug-in jar>");
            System.exit(2);
        }
        Console console = new Console(new File("."), System.out);
        URL jar = new File(args[0]).toURI().toURL();
        console.server.loadPlugin(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()));
        console.server.print("[Server] Actions: " + ACTIONS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (!console.run(line)) return;
        }
        console.run("stop");
    }

    /** Runs one action line; false once the server has stopped. */
    public boolean run(String line) {
        line = line.stripLeading();
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return true;
        Map<Player, Snapshot> before = new HashMap<>();
        for (Player p : server.getOnlinePlayers()) before.put(p, snapshot(p));
        try {
            switch (w[0]) {
                case "join" -> join(arg(w, 1), w.length > 2 && w[2].equals("op"));
                case "perm" -> perm(player(w), arg(w, 2));
                case "cmd" -> command(arg(w, 1), rest(line, 2));
                case "chat" -> chat(player(w), rest(line, 2));
                case "tab" -> tab(player(w), rest(line, 2));
                case "move" -> move(player(w), Double.parseDouble(arg(w, 2)), Double.parseDouble(arg(w, 3)),
                        Double.parseDouble(arg(w, 4)));
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.getScheduler().tick();
                }
                case "give" -> give(player(w), w, rest(line, 4));
                case "drop" -> world.dropItem(player(w).getLocation(), item(arg(w, 2), w.length > 3 ? w[3] : "1"));
                case "click" -> click(player(w), Integer.parseInt(arg(w, 2)),
                        ClickType.valueOf(w.length > 3 ? w[3].toUpperCase() : "LEFT"));
                case "drag" -> drag(player(w), Arrays.copyOfRange(w, 2, w.length));
                case "close" -> player(w).closeInventory();
                case "show" -> show(player(w));
                case "craft" -> craft(player(w), cells(w, 2));
                case "crafter" -> crafter(Integer.parseInt(arg(w, 1)), Integer.parseInt(arg(w, 2)),
                        Integer.parseInt(arg(w, 3)), cells(w, 4));
                case "quit" -> quit(player(w));
                case "stop" -> {
                    server.shutdown();
                    return false;
                }
                default -> throw new IllegalArgumentException("Unknown action. Actions: " + ACTIONS);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            server.print("[Server] " + e.getMessage());
        }
        for (Player p : server.getOnlinePlayers()) {
            if (before.containsKey(p)) printChanges(p, before.get(p), snapshot(p));
        }
        return true;
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new IllegalArgumentException("Missing argument. Actions: " + ACTIONS);
        return w[i];
    }

    /** What follows the first n words, as typed. */
    private static String rest(String line, int n) {
        String s = line;
        for (int i = 0; i < n; i++) {
            int space = s.indexOf(' ');
            if (space < 0) return "";
            s = s.substring(space + 1).stripLeading();
        }
        return s;
    }

    private Player player(String[] w) {
        Player p = server.getPlayer(arg(w, 1));
        if (p == null) throw new IllegalArgumentException("No player " + w[1] + " is online");
        return p;
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private static ItemStack item(String material, String amount) {
        return new ItemStack(Material.valueOf(material.toUpperCase()), Integer.parseInt(amount));
    }

    private static ItemStack[] cells(String[] w, int from) {
        if (w.length != from + 9) throw new IllegalArgumentException("Nine cells are needed: MATERIAL[xN] or -");
        ItemStack[] cells = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            String[] cell = w[from + i].split("x(?=\\d+$)");
            cells[i] = cell[0].equals("-") ? null : item(cell[0], cell.length > 1 ? cell[1] : "1");
        }
        return cells;
    }

    private void join(String name, boolean op) {
        if (server.getPlayer(name) != null) throw new IllegalArgumentException(name + " is already online");
        // Every player joins at 0.5 64 0.5 in the first world, unlike the game, which puts a
        // returning player where they left and a new player at the world spawn.
        Player p = new Player(name, op, new Location(world, 0.5, 64, 0.5));
        server.addPlayer(p);
        server.print("[Server] " + name + " joined the game" + (op ? " as an operator" : ""));
        PlayerCommandSendEvent event = new PlayerCommandSendEvent(p,
                new TreeSet<>(server.getCommandMap().getKnownCommands().keySet()));
        call(event);
        server.print("[" + name + "] commands: " + String.join(" ", event.getCommands()));
    }

    private void perm(Player p, String node) {
        if (node.startsWith("-")) p.removePermission(node.substring(1));
        else p.addPermission(node);
        server.print("[Server] " + p.getName() + (node.startsWith("-") ? " no longer holds " + node.substring(1)
                : " holds " + node));
    }

    private void command(String name, String line) {
        if (!line.startsWith("/")) throw new IllegalArgumentException("A command starts with /");
        if (name.equalsIgnoreCase("console")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        Player p = player(new String[] {"cmd", name});
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, line);
        call(event);
        if (!event.isCancelled()) server.dispatchCommand(p, event.getMessage().substring(1));
    }

    private void chat(Player p, String text) {
        // This stub fires the event on the calling thread and sends the line to every online
        // player. Paper fires AsyncChatEvent off the main thread for player chat and lets
        // listeners change its viewers and renderer.
        AsyncChatEvent event = new AsyncChatEvent(p, Component.text(text));
        call(event);
        if (event.isCancelled()) return;
        Component line = Component.text("<" + p.getName() + "> ").append(event.message());
        for (Player to : server.getOnlinePlayers()) to.sendMessage(line);
    }

    private void tab(Player p, String buffer) {
        if (!buffer.startsWith("/")) throw new IllegalArgumentException("Tab completion here is for commands: /PARTIAL");
        TabCompleteEvent event = new TabCompleteEvent(p, buffer,
                new ArrayList<>(server.tabComplete(p, buffer.substring(1))));
        call(event);
        List<String> shown = event.isCancelled() ? List.of() : event.getCompletions();
        server.print("[" + p.getName() + "] tab: " + (shown.isEmpty() ? "(nothing)" : String.join(" ", shown)));
    }

    private void move(Player p, double x, double y, double z) {
        Location from = p.getLocation();
        Location to = new Location(p.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        call(event);
        if (event.isCancelled()) return;
        p.walkTo(to);
        server.print("[" + p.getName() + "] walked to " + to);
    }

    private void give(Player p, String[] w, String name) {
        ItemStack item = item(arg(w, 2), w.length > 3 ? w[3] : "1");
        if (!name.isEmpty()) {
            var meta = item.getItemMeta();
            meta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(name));
            item.setItemMeta(meta);
        }
        for (ItemStack left : p.getInventory().addItem(item).values()) world.dropItem(p.getLocation(), left);
    }

    private InventoryView view(Player p) {
        InventoryView view = p.getOpenInventory();
        if (view == null) throw new IllegalArgumentException(p.getName() + " has no menu open");
        return view;
    }

    private void click(Player p, int raw, ClickType type) {
        InventoryView view = view(p);
        if (raw < 0 || raw >= view.countSlots()) throw new IllegalArgumentException("Raw slots run from 0 to " + (view.countSlots() - 1));
        CraftingInventory crafting = view.getTopInventory() instanceof CraftingInventory c ? c : null;
        if (crafting != null && raw == 0) {
            takeResult(p, view, crafting, type);
        } else {
            InventoryClickEvent event = new InventoryClickEvent(view, raw, type);
            call(event);
            if (!event.isCancelled()) apply(p, view, raw, type);
        }
        if (crafting != null) prepare(crafting);
    }

    /** A click the game applies: pick up, place, merge or swap; right-click takes half or places one; shift moves across. */
    private static void apply(Player p, InventoryView view, int raw, ClickType type) {
        ItemStack slot = view.getItem(raw);
        ItemStack cursor = p.getItemOnCursor();
        if (type.isShiftClick()) {
            if (slot == null) return;
            Inventory other = view.getInventory(raw) == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            view.setItem(raw, other.addItem(slot).get(0));
            return;
        }
        if (cursor == null) {
            if (slot == null) return;
            int take = type == ClickType.RIGHT ? (slot.getAmount() + 1) / 2 : slot.getAmount();
            p.setItemOnCursor(withAmount(slot, take));
            view.setItem(raw, slot.getAmount() == take ? null : withAmount(slot, slot.getAmount() - take));
            return;
        }
        if (slot != null && !slot.isSimilar(cursor)) {
            view.setItem(raw, cursor);
            p.setItemOnCursor(slot);
            return;
        }
        int have = slot == null ? 0 : slot.getAmount();
        int moved = Math.min(type == ClickType.RIGHT ? 1 : cursor.getAmount(), cursor.getMaxStackSize() - have);
        if (moved <= 0) return;
        view.setItem(raw, withAmount(cursor, have + moved));
        p.setItemOnCursor(cursor.getAmount() == moved ? null : withAmount(cursor, cursor.getAmount() - moved));
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    private void drag(Player p, String[] raws) {
        InventoryView view = view(p);
        ItemStack cursor = p.getItemOnCursor();
        Set<Integer> slots = new LinkedHashSet<>();
        for (String raw : raws) slots.add(Integer.parseInt(raw));
        if (cursor == null || slots.isEmpty() || cursor.getAmount() < slots.size()) {
            throw new IllegalArgumentException("A drag spreads the cursor's items, at least one a slot");
        }
        for (int raw : slots) {
            if (raw < 0 || raw >= view.countSlots()) throw new IllegalArgumentException("No raw slot " + raw);
            ItemStack item = view.getItem(raw);
            if (item != null && !item.isSimilar(cursor)) throw new IllegalArgumentException("Slot " + raw + " cannot take the cursor's items");
        }
        InventoryDragEvent event = new InventoryDragEvent(view, slots);
        call(event);
        if (event.isCancelled()) return;
        // This stub does only the even spread of a left-button drag: each slot gets the cursor
        // amount divided by the slot count, rounded down, and the rest stays on the cursor (5
        // items over 2 slots give 2 each and leave 1). The game's right-button drag, one item a
        // slot, has no action here.
        int each = cursor.getAmount() / slots.size();
        int left = cursor.getAmount();
        for (int raw : slots) {
            ItemStack item = view.getItem(raw);
            int have = item == null ? 0 : item.getAmount();
            int moved = Math.min(each, cursor.getMaxStackSize() - have);
            view.setItem(raw, withAmount(cursor, have + moved));
            left -= moved;
        }
        p.setItemOnCursor(left == 0 ? null : withAmount(cursor, left));
        if (view.getTopInventory() instanceof CraftingInventory crafting) prepare(crafting);
    }

    private void show(Player p) {
        server.print("[" + p.getName() + "] at " + p.getLocation() + ", cursor: " + text(p.getItemOnCursor()));
        printSlots("[" + p.getName() + "] inventory:", p.getInventory());
        if (p.getOpenInventory() != null) printMenu(p, p.getOpenInventory());
    }

    /** Finds the recipe the grid fits and its result, then fires PrepareItemCraftEvent. */
    private void prepare(CraftingInventory crafting) {
        Recipe recipe = server.getCraftingRecipe(crafting.getMatrix());
        crafting.setRecipe(recipe);
        crafting.setResult(recipe == null ? null : recipe.getResult());
        call(new PrepareItemCraftEvent(crafting));
    }

    private void craft(Player p, ItemStack[] cells) {
        CraftingInventory crafting = new CraftingInventory(Component.text("Crafting"));
        crafting.setMatrix(cells);
        p.openInventory(crafting);
        prepare(crafting);
    }

    /** Fires CraftItemEvent; unless cancelled the result goes to the cursor (or, on shift, the inventory) and each slot gives one item. */
    private void takeResult(Player p, InventoryView view, CraftingInventory crafting, ClickType type) {
        ItemStack result = crafting.getResult();
        if (result == null) return;
        CraftItemEvent event = new CraftItemEvent(crafting.getRecipe(), view, type);
        call(event);
        if (event.isCancelled()) return;
        ItemStack cursor = p.getItemOnCursor();
        // A shift-click crafts once here, while the game repeats the craft until the grid or the
        // inventory runs out.
        if (type.isShiftClick()) {
            for (ItemStack left : p.getInventory().addItem(result).values()) world.dropItem(p.getLocation(), left);
        } else if (cursor == null) {
            p.setItemOnCursor(result.clone());
        } else if (cursor.isSimilar(result) && cursor.getAmount() + result.getAmount() <= cursor.getMaxStackSize()) {
            cursor.setAmount(cursor.getAmount() + result.getAmount());
        } else {
            return;
        }
        // Each filled cell loses one item and nothing is handed back, unlike the game, which
        // leaves a recipe's remaining items, such as an empty bucket, in the grid.
        crafting.setMatrix(takeOneEach(crafting.getMatrix()));
    }

    private static ItemStack[] takeOneEach(ItemStack[] matrix) {
        for (int i = 0; i < matrix.length; i++) {
            if (matrix[i] != null) matrix[i] = matrix[i].getAmount() == 1 ? null : withAmount(matrix[i], matrix[i].getAmount() - 1);
        }
        return matrix;
    }

    private void crafter(int x, int y, int z, ItemStack[] cells) {
        Block block = world.getBlockAt(x, y, z);
        Inventory slots = new Inventory(9, null);
        for (int i = 0; i < 9; i++) slots.setItem(i, cells[i]);
        block.setState(new Container(slots));
        String name = "crafter " + x + " " + y + " " + z;
        Recipe recipe = server.getCraftingRecipe(cells.clone());
        if (recipe == null) {
            server.print("[" + name + "] no recipe fits");
            return;
        }
        CrafterCraftEvent event = new CrafterCraftEvent(block, recipe);
        call(event);
        if (!event.isCancelled()) {
            ItemStack[] left = takeOneEach(cells.clone());
            for (int i = 0; i < 9; i++) slots.setItem(i, left[i]);
            // This stub crafts as soon as the action runs and drops the result above the block's
            // centre, unlike the game's crafter, which crafts on a redstone pulse and ejects the
            // item from its front face.
            world.dropItem(block.getLocation().add(0.5, 1.1, 0.5), recipe.getResult());
        }
        printSlots("[" + name + "] holds:", slots);
    }

    private void quit(Player p) {
        call(new PlayerQuitEvent(p));
        p.closeInventory();
        server.removePlayer(p);
        server.print("[Server] " + p.getName() + " left the game");
    }

    private static Snapshot snapshot(Player p) {
        InventoryView view = p.getOpenInventory();
        ItemStack[] top = new ItemStack[view == null ? 0 : view.getTopInventory().getSize()];
        for (int i = 0; i < top.length; i++) top[i] = copy(view.getTopInventory().getItem(i));
        ItemStack[] inventory = new ItemStack[p.getInventory().getSize()];
        for (int i = 0; i < inventory.length; i++) inventory[i] = copy(p.getInventory().getItem(i));
        return new Snapshot(view, top, inventory, copy(p.getItemOnCursor()));
    }

    private static ItemStack copy(ItemStack item) {
        return item == null ? null : item.clone();
    }

    private void printChanges(Player p, Snapshot was, Snapshot now) {
        String who = "[" + p.getName() + "] ";
        if (now.view() != was.view()) {
            if (now.view() == null) server.print(who + "menu closed");
            else printMenu(p, now.view());
        } else {
            for (int i = 0; i < now.top().length; i++) {
                if (!Objects.equals(was.top()[i], now.top()[i])) server.print(who + "slot " + i + ": " + text(now.top()[i]));
            }
        }
        for (int i = 0; i < now.inventory().length; i++) {
            if (Objects.equals(was.inventory()[i], now.inventory()[i])) continue;
            server.print(who + (now.view() == null ? "inventory " + i : "slot " + (now.top().length + i)) + ": " + text(now.inventory()[i]));
        }
        if (!Objects.equals(was.cursor(), now.cursor())) server.print(who + "cursor: " + text(now.cursor()));
    }

    private static String text(ItemStack item) {
        return item == null ? "empty" : item.toString();
    }

    private void printMenu(Player p, InventoryView view) {
        printSlots("[" + p.getName() + "] menu \"" + PlainTextComponentSerializer.plainText().serialize(view.title())
                + "\" (" + view.getTopInventory().getSize() + " slots, then the inventory from raw slot "
                + view.getTopInventory().getSize() + "):", view.getTopInventory());
    }

    /** Each filled slot, identical items on one line: "slots 0-9,13: LIGHT_GRAY_STAINED_GLASS_PANE x1". */
    private void printSlots(String heading, Inventory inventory) {
        Map<String, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) groups.computeIfAbsent(item.toString(), k -> new ArrayList<>()).add(i);
        }
        server.print(heading + (groups.isEmpty() ? " empty" : ""));
        groups.forEach((item, slots) -> server.print("  slot" + (slots.size() > 1 ? "s " : " ") + ranges(slots) + ": " + item));
    }

    private static String ranges(List<Integer> slots) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            int j = i;
            while (j + 1 < slots.size() && slots.get(j + 1) == slots.get(j) + 1) j++;
            if (sb.length() > 0) sb.append(',');
            sb.append(slots.get(i)).append(j > i ? "-" + slots.get(j) : "");
            i = j;
        }
        return sb.toString();
    }
}
