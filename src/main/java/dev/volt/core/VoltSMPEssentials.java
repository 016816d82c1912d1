/*
 * Builds every manager once at enable, registers six listeners and eight command names, then
 * starts the clear-lag countdown, which onDisable stops again. Listeners and commands are given
 * the plugin itself and reach shared state through the getters at the end. All managers are
 * created before any listener or command is constructed, so a constructor that calls a getter
 * finds its manager set. reloadAll re-reads files into the existing managers instead of replacing
 * them, so references taken earlier stay valid.
 */
package dev.volt.core;

import dev.volt.core.commands.ClearLagCommand;
import dev.volt.core.commands.CreateRecipeCommand;
import dev.volt.core.commands.CustomRecipesCommand;
import dev.volt.core.commands.RTPCommand;
import dev.volt.core.commands.SpawnCommand;
import dev.volt.core.commands.StaffChatCommand;
import dev.volt.core.commands.VoltCoreCommand;
import dev.volt.core.listeners.ChatListener;
import dev.volt.core.listeners.CommandBlockerListener;
import dev.volt.core.listeners.CustomCraftingListener;
import dev.volt.core.listeners.CustomRecipesListener;
import dev.volt.core.listeners.QuitListener;
import dev.volt.core.listeners.RTPListener;
import dev.volt.core.managers.ClearLagManager;
import dev.volt.core.managers.CommandBlockerManager;
import dev.volt.core.managers.CustomRecipesManager;
import dev.volt.core.managers.MessagesManager;
import dev.volt.core.managers.RTPManager;
import dev.volt.core.managers.SpawnManager;
import dev.volt.core.managers.StaffChatManager;
import dev.volt.core.managers.StringCooldownManager;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Creates the managers, registers the listeners and commands, and runs the clear-lag countdown
 * while enabled.
 */
public class VoltSMPEssentials extends JavaPlugin {

    /**
     * Each manager is created once in onEnable and kept for the plugin's life; other classes reach
     * them through the getters below.
     */
    private MessagesManager messagesManager;
    private CommandBlockerManager commandBlockerManager;
    private RTPManager rtpManager;
    private SpawnManager spawnManager;
    private StaffChatManager staffChatManager;
    private StringCooldownManager stringCooldownManager;
    private ClearLagManager clearLagManager;
    private CustomRecipesManager customRecipesManager;
    /**
     * Unlike the other commands, the creator is kept in a field so that getCreateRecipeCommand
     * returns the registered instance, whose openEditMenu opens a saved recipe for editing.
     */
    private CreateRecipeCommand createRecipeCommand;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet; it runs before any manager is
        // built because CommandBlockerManager reads getConfig in its constructor.
        saveDefaultConfig();
        messagesManager = new MessagesManager(this);
        commandBlockerManager = new CommandBlockerManager(this);
        rtpManager = new RTPManager(this);
        spawnManager = new SpawnManager(this);
        staffChatManager = new StaffChatManager(this);
        stringCooldownManager = new StringCooldownManager(this);
        clearLagManager = new ClearLagManager(this);
        customRecipesManager = new CustomRecipesManager(this);
        createRecipeCommand = new CreateRecipeCommand(this);

        // Registered after every manager exists, since the handlers fetch managers through the
        // getters on each event.
        getServer().getPluginManager().registerEvents(new CommandBlockerListener(this), this);
        getServer().getPluginManager().registerEvents(new RTPListener(this), this);
        getServer().getPluginManager().registerEvents(new CustomRecipesListener(this), this);
        getServer().getPluginManager().registerEvents(new CustomCraftingListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new QuitListener(this), this);

        // Where a class implements both interfaces, one object serves as executor and tab
        // completer; one SpawnCommand object answers both /spawn and /setspawn and tells them
        // apart by command name.
        VoltCoreCommand voltCoreCommand = new VoltCoreCommand(this);
        register("voltcore", voltCoreCommand, voltCoreCommand);
        register("createrecipe", createRecipeCommand, null);
        CustomRecipesCommand customRecipesCommand = new CustomRecipesCommand(this);
        register("customrecipes", customRecipesCommand, customRecipesCommand);
        register("rtp", new RTPCommand(this), null);
        SpawnCommand spawnCommand = new SpawnCommand(this);
        register("spawn", spawnCommand, null);
        register("setspawn", spawnCommand, null);
        register("staffchat", new StaffChatCommand(this), null);
        register("clearlag", new ClearLagCommand(this), null);

        // Started last, so the countdown begins only once every command and listener is in place.
        clearLagManager.startTimer();
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that follows an enable which stopped before the
        // clear-lag manager was assigned.
        if (clearLagManager != null) clearLagManager.stopTimer();
    }

    /**
     * getCommand finds commands declared in plugin.yml, so each name passed here needs a matching
     * entry there; a null completer leaves tab completion to the server's default.
     */
    private void register(String name, CommandExecutor executor, TabCompleter completer) {
        getCommand(name).setExecutor(executor);
        if (completer != null) getCommand(name).setTabCompleter(completer);
    }

    /**
     * Reloads config.yml, the language file, the blocked-command list, spawn.yml and
     * custom_recipes.yml, and restarts the clear-lag countdown.
     */
    public void reloadAll() {
        // reloadConfig runs first because the managers after it read the fresh values through
        // getConfig (CommandBlockerManager.reload reads its block list that way); clear-lag comes
        // last, so the restarted countdown uses the new settings.
        reloadConfig();
        messagesManager.reload();
        commandBlockerManager.reload();
        spawnManager.reload();
        customRecipesManager.reload();
        clearLagManager.reload();
    }

    public MessagesManager getMessagesManager() { return messagesManager; }
    public CommandBlockerManager getCommandBlockerManager() { return commandBlockerManager; }
    public RTPManager getRtpManager() { return rtpManager; }
    public SpawnManager getSpawnManager() { return spawnManager; }
    public StaffChatManager getStaffChatManager() { return staffChatManager; }
    public StringCooldownManager getStringCooldownManager() { return stringCooldownManager; }
    public ClearLagManager getClearLagManager() { return clearLagManager; }
    public CustomRecipesManager getCustomRecipesManager() { return customRecipesManager; }
    public CreateRecipeCommand getCreateRecipeCommand() { return createRecipeCommand; }
}
