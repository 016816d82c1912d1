/*
 * Checks staff chat and the clear-lag countdown with players of three ranks: Mod holds only
 * vse.staffchat, Alex holds nothing and Admin is an operator. Each printed line therefore shows
 * which rank a message reached.
 */
package dev.volt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /staffchat with the chat listener, and the clear-lag countdown with /clearlag. */
class StaffChatClearLagTest extends ConsoleTestBase {

    @BeforeEach
    void joinPlayers() {
        run("join Mod", "perm Mod vse.staffchat", "join Alex", "join Admin op");
    }

    @Test
    void staffChatGoesToStaffOnlyUntilToggledOff() {
        assertEquals("[Mod] Staff chat on: your chat goes to staff only.\n", run("cmd Mod /staffchat"));
        // While staff chat is on, Mod's message reaches Mod and Admin but not Alex, and each
        // receiver hears a chime.
        assertEquals("[Mod] [STAFF CHAT] Mod: hello\n[Mod] sound BLOCK_NOTE_BLOCK_CHIME\n"
                + "[Admin] [STAFF CHAT] Mod: hello\n[Admin] sound BLOCK_NOTE_BLOCK_CHIME\n", run("chat Mod hello"));
        assertEquals("[Mod] Staff chat off: your chat is public.\n", run("cmd Mod /staffchat"));
        // Once it is switched off, the message goes to all three in the plain chat format.
        assertEquals("[Mod] <Mod> hi\n[Alex] <Mod> hi\n[Admin] <Mod> hi\n", run("chat Mod hi"));
    }

    @Test
    void losingThePermissionSwitchesStaffChatOff() {
        run("cmd Mod /staffchat", "perm Mod -vse.staffchat");
        // The lost permission is noticed when Mod next chats: the notice comes first, then the
        // same message goes public.
        assertEquals("[Mod] Staff chat was switched off: you no longer have access to it.\n"
                + "[Mod] <Mod> hello\n[Alex] <Mod> hello\n[Admin] <Mod> hello\n", run("chat Mod hello"));
        assertFalse(plugin().getStaffChatManager().isToggled(console.getServer().getPlayer("Mod").getUniqueId()));
    }

    @Test
    void staffChatAndClearLagNeedTheirPermissions() {
        assertEquals("[Alex] You do not have permission to do that.\n".repeat(2),
                run("cmd Alex /staffchat", "cmd Alex /clearlag"));
    }

    @Test
    void countdownWarnsAtTheSetSecondsThenClearsItems() {
        run("drop Alex DIAMOND 3", "drop Admin STICK");
        String out = run("tick 6000");
        String broadcasts = out.lines().filter(l -> l.startsWith("[console]")).collect(Collectors.joining("\n"));
        // Warnings come at one minute, at ten seconds and at each of the last three seconds.
        // Alex's three diamonds were dropped as one drop and Admin's stick as another, so two
        // items are cleared.
        assertEquals("""
                [console] [Clearlag] Dropped items will be cleared in 1 minute.
                [console] [Clearlag] Dropped items will be cleared in 10...
                [console] [Clearlag] Dropped items will be cleared in 3...
                [console] [Clearlag] Dropped items will be cleared in 2...
                [console] [Clearlag] Dropped items will be cleared in 1...
                [console] [Clearlag] Cleared 2 dropped items.""", broadcasts);
        // Alex hears the click sound ten times, which is more often than the five warnings are
        // broadcast.
        assertEquals(10, out.lines().filter(l -> l.equals("[Alex] sound UI_BUTTON_CLICK")).count());
        // No entity is left in the first world after the clear.
        assertTrue(console.getServer().getWorlds().get(0).getEntities().isEmpty());
    }

    @Test
    void manualClearClearsAtOnceAndRestartsTheCountdown() {
        run("drop Alex DIAMOND", "tick 100");
        String cleared = run("cmd Admin /clearlag");
        assertTrue(cleared.contains("[Alex] [Clearlag] Cleared 1 dropped items.\n") && cleared.contains("[Alex] sound BLOCK_NOTE_BLOCK_PLING"));
        // The next one-minute warning comes 4800 ticks after the manual clear. At 20 ticks a
        // second that is 240 seconds, the same point as in a fresh 6000-tick cycle, so the clear
        // restarted the countdown instead of keeping the 100 ticks already run.
        assertFalse(run("tick 4780").contains("1 minute"));
        assertTrue(run("tick 20").contains("[console] [Clearlag] Dropped items will be cleared in 1 minute."));
    }
}
