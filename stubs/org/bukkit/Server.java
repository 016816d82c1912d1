// Stand-in for Paper's API (the real one is served by no reachable registry): the server's state
// (players, the world, commands, listeners, scheduler, recipes, the plug-in) and what it does on
// its own: loading the plug-in through plugin.yml, running commands and tab completion, and
// matching crafting grids against the registered recipes. Output goes to one print stream.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File root;
    private final PrintStream out;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private JavaPlugin plugin;

    /** The console: prints what it is told and holds every permission. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            print("[console] " + PlainTextComponentSerializer.plainText().serialize(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Command plugins = new Command("plugins", "Lists the plug-ins", List.of("pl"));
        plugins.setExecutor((sender, command, label, args) -> {
            sender.sendMessage(Component.text("Plugins (1): " + plugin.getName()));
            return true;
        });
        commandMap.register("bukkit", plugins);
        Command version = new Command("version", "Shows the server's version", List.of("ver", "about"));
        version.setExecutor((sender, command, label, args) -> {
            // Always the same fixed text, not the real server's version details.
            sender.sendMessage(Component.text("This server runs the stand-in for Paper 1.21"));
            return true;
        });
        commandMap.register("bukkit", version);
    }

    public void print(String line) {
        out.println(line);
    }

    /** Reads plugin.yml through the loader, registers its commands, creates the main class and enables it. */
    public void loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml in the plug-in");
            description = new PluginDescriptionFile(in);
        }
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            Object aliases = e.getValue() == null ? null : e.getValue().get("aliases");
            Object text = e.getValue() == null ? null : e.getValue().get("description");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List<?> list) for (Object a : list) aliasList.add(String.valueOf(a));
            else if (aliases != null) aliasList.add(String.valueOf(aliases));
            // Commands from plugin.yml get no executor here, so they return false until the
            // plug-in sets one; Paper's plug-in commands fall back to the owning plug-in's
            // onCommand.
            commandMap.register(description.getName(),
                    new Command(e.getKey(), text == null ? "" : String.valueOf(text), aliasList));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        print("[Server] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        print("[Server] Done: " + description.getName() + " is enabled");
    }

    public void shutdown() {
        for (Player player : new ArrayList<>(players.values())) player.closeInventory();
        if (plugin != null) plugin.onDisable();
        print("[Server] Stopped");
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandMap getCommandMap() {
        return commandMap;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches, whereas Bukkit's getPlayer(String) also
        // accepts the start of a name.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(Locale.ROOT), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public World getWorld(String name) {
        // The name must match exactly, case included; Bukkit's server looks worlds up
        // case-insensitively.
        return world.getName().equals(name) ? world : null;
    }

    /** To every player and the console. */
    public int broadcast(Component message) {
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    /** Runs a command line (no slash) through the command's executor; an unknown one gets the usual reply. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commandMap.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage(LegacyComponentSerializer.legacyAmpersand()
                    .deserialize("&cUnknown command. Type \"/help\" for help."));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Command names for a first word, else what the command's tab completer offers. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        List<String> completions = new ArrayList<>();
        if (words.length == 1) {
            for (String label : commandMap.getKnownCommands().keySet()) {
                if (label.startsWith(words[0].toLowerCase(Locale.ROOT))) completions.add("/" + label);
            }
            return completions;
        }
        Command command = commandMap.getCommand(words[0]);
        if (command != null) completions.addAll(command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
        return completions;
    }

    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) == null;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    /** The first registered recipe that the nine grid items fit, or null. */
    public Recipe getCraftingRecipe(ItemStack[] matrix) {
        // Takes no world argument, unlike Bukkit's getCraftingRecipe(ItemStack[], World).
        if (Arrays.stream(matrix).allMatch(item -> item == null)) return null;
        for (Recipe recipe : recipes.values()) {
            if (recipe.matches(matrix)) return recipe;
        }
        return null;
    }
}
