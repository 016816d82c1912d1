/*
 * Each test starts a server on a fresh folder through ConsoleTestBase, drives it with console
 * lines such as join, perm, cmd, tab and tick, and compares the printed text. Together they check
 * that startup writes config.yml and messages.yml and runs the clear-lag countdown until stop.
 * They also cover the /voltcore status, help and completion output, its vse.* requirement, and
 * that reload applies an edited block list. The rest check that blocked commands are refused and
 * hidden from completion, but let through for ops and bypass holders.
 */
package dev.volt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Start, /voltcore, /voltcore reload and the command blocker. */
class CoreTest extends ConsoleTestBase {

    @Test
    void startWritesTheFilesAndRunsTheCountdownUntilStop() {
        assertTrue(Files.exists(data("config.yml")));
        assertTrue(Files.exists(data("messages.yml")));
        // After 4800 ticks, 240 seconds at 20 ticks a second, the default countdown has sent its
        // one-minute warning.
        assertTrue(run("join Alex", "tick 4800").contains("[Alex] [Clearlag] Dropped items will be cleared in 1 minute."));
        run("stop");
        // A further 1200 ticks, one minute, after stop print nothing from the countdown, showing
        // that onDisable stopped the timer.
        assertFalse(run("tick 1200").contains("Clearlag"));
    }

    @Test
    void voltcoreShowsStatusHelpAndCompletion() {
        run("join Alex op");
        assertEquals("[Alex] VoltSMPEssentials v1.0.0 is running.\n[Alex] Type /voltcore help for the list of commands.\n",
                run("cmd Alex /voltcore"));
        // An unknown argument falls back to the full help: the status line, then the commands in
        // alphabetical order.
        String help = run("cmd Alex /voltcore typo");
        assertTrue(help.startsWith("[Alex] VoltSMPEssentials v1.0.0 is running.\n[Alex] /clearlag - Clears dropped items now\n"
                + "[Alex] /createrecipe - Opens the menu that creates a custom recipe\n[Alex] /customrecipes - "), help);
        assertTrue(help.endsWith("[Alex] /staffchat - Toggles staff chat\n"
                + "[Alex] /voltcore - Shows the plug-in's status and help, or reloads it\n"), help);
        assertEquals("[Alex] tab: reload help\n", run("tab Alex /voltcore "));
    }

    @Test
    void voltcoreNeedsTheAdminPermission() {
        // vse.staffchat alone is not enough; /voltcore is refused until vse.* is granted.
        run("join Bob", "perm Bob vse.staffchat");
        assertEquals("[Bob] You do not have permission to do that.\n", run("cmd Bob /voltcore help"));
        run("perm Bob vse.*");
        assertTrue(run("cmd Bob /voltcore").contains("is running"));
    }

    @Test
    void reloadAppliesTheChangedBlockList() throws Exception {
        run("join Bob");
        // Swaps plugins for rtp in the block list; after the reload /pl works again, and the
        // namespaced voltsmpessentials:rtp is refused.
        edit("config.yml", "    - plugins", "    - rtp");
        assertTrue(run("cmd console /voltcore reload").matches("\\[console] Reloaded in \\d+ms.\n"));
        assertEquals("[Bob] Plugins (1): VoltSMPEssentials\n", run("cmd Bob /pl"));
        assertEquals("[Bob] That command is disabled.\n", run("cmd Bob /voltsmpessentials:rtp"));
    }

    @Test
    void blockedCommandsAreRefusedUnderEveryNameAndHidden() {
        String join = run("join Bob");
        // The join output includes the command names sent to the player: plain plugins is hidden
        // from Bob, while bukkit:plugins still appears.
        assertFalse(join.contains(" plugins "), join);
        assertTrue(join.contains(" bukkit:plugins "), join);
        String disabled = "[Bob] That command is disabled.\n";
        // Each of the four lines, including upper-case /PL and namespaced /bukkit:plugins, gives
        // the disabled message.
        assertEquals(disabled.repeat(4), run("cmd Bob /plugins", "cmd Bob /PL", "cmd Bob /bukkit:plugins", "cmd Bob /about"));
        // Completion hides blocked commands: arguments after /plugins suggest nothing, and /pl
        // completes only to itself.
        assertEquals("[Bob] tab: (nothing)\n", run("tab Bob /plugins "));
        assertEquals("[Bob] tab: /pl\n", run("tab Bob /pl"));
    }

    @Test
    void opsAndBypassHoldersRunBlockedCommands() {
        assertTrue(run("join Alex op").contains(" plugins "));
        run("join Carl", "perm Carl vse.cmdblock.bypass");
        assertEquals("[Alex] Plugins (1): VoltSMPEssentials\n[Carl] Plugins (1): VoltSMPEssentials\n",
                run("cmd Alex /bukkit:pl", "cmd Carl /plugins"));
        // With the bypass node, /pl also completes to /plugins.
        assertEquals("[Carl] tab: /plugins /pl\n", run("tab Carl /pl"));
    }

    @Test
    void vanillaStyleAnswersLikeAnUnknownCommand() throws Exception {
        // With blocked_command_message set to VANILLA, a refusal reads like the server's
        // unknown-command reply.
        edit("config.yml", "blocked_command_message: plugin", "blocked_command_message: VANILLA");
        run("cmd console /voltcore reload", "join Bob");
        assertEquals("[Bob] Unknown command. Type \"/help\" for help.\n", run("cmd Bob /ver"));
    }
}
