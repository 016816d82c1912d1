/*
 * Checks the delayed teleports. /rtp and /spawn count down, cancel when the player steps into
 * another block, then teleport and start a cooldown. /setspawn needs operator status, and the
 * spawn it sets outlasts reload and restart. Quitting drops any pending countdown and the /rtp
 * cooldown.
 */
package dev.volt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /rtp, /setspawn, /spawn, and leaving during a countdown. */
class TeleportTest extends ConsoleTestBase {

    @BeforeEach
    void joinPlayer() {
        run("join Alex");
    }

    @Test
    void rtpCountsDownTeleportsWithinTheRadiusThenCoolsDown() {
        assertEquals("[Alex] [RTP] Teleporting in 5s, do not move.\n", run("cmd Alex /rtp"));
        // At 20 ticks a second the 5 s countdown ends on tick 100: after 99 ticks the 1 s warning
        // has shown, but no teleport yet.
        String countdown = run("tick 99");
        assertTrue(countdown.contains("[Alex] [RTP] Teleporting in 1s, do not move.\n[Alex] sound BLOCK_NOTE_BLOCK_HAT\n"));
        assertFalse(countdown.contains("teleported"));
        assertTrue(run("tick").contains("[Alex] [RTP] Teleported to a random spot."));
        Location at = console.getServer().getPlayer("Alex").getLocation();
        // The spot lies within 5000 blocks of 0, 0 on x and z, allowing the half block of a block
        // centre, at height 64.
        assertTrue(Math.abs(at.getX()) <= 5000.5 && Math.abs(at.getZ()) <= 5000.5 && at.getY() == 64, at.toString());
        // The reply reads 10 minutes or 9m 59s depending on whether a second has passed, so both
        // are accepted.
        assertTrue(run("cmd Alex /rtp").matches("\\[Alex] \\[RTP] You can use /rtp again in (10 minutes|9m 59s)\\.\n"));
    }

    @Test
    void movingIntoAnotherBlockCancelsTheCountdown() {
        run("cmd Alex /rtp");
        // From 0.5 64 0.5, the point 0.9 64.7 0.1 is in the same block and does not cancel; x 1.2
        // is in the next block and does.
        assertFalse(run("move Alex 0.9 64.7 0.1").contains("cancelled"));
        assertEquals("[Alex] [RTP] Teleport cancelled because you moved.\n[Alex] sound BLOCK_ANVIL_LAND\n"
                + "[Alex] walked to world 1.2 64.0 0.5\n", run("move Alex 1.2 64 0.5"));
        assertEquals("", run("tick 200"));
    }

    @Test
    void spawnIsSetTeleportedToAndKept() throws Exception {
        assertEquals("[Alex] [Spawn] No spawn has been set.\n", run("cmd Alex /spawn"));
        assertEquals("[Alex] You do not have permission to do that.\n", run("cmd Alex /setspawn"));
        run("join Op op", "move Op 10 64 -3");
        assertEquals("[Op] [Spawn] Spawn set where you stand.\n", run("cmd Op /setspawn"));
        // The spawn is Op's position 10 64 -3, reached after the 100-tick countdown.
        assertTrue(run("cmd Alex /spawn", "tick 100").contains("[Alex] teleported to world 10.0 64.0 -3.0\n"));
        assertTrue(run("cmd Alex /spawn").matches("\\[Alex] \\[Spawn] You can use /spawn again in (1 minute|59 seconds)\\.\n"));
        run("cmd Op /voltcore reload");
        assertTrue(plugin().getSpawnManager().hasSpawn());
        restart();
        run("join Alex");
        assertTrue(run("cmd Alex /spawn", "tick 100").contains("[Alex] teleported to world 10.0 64.0 -3.0\n"));
    }

    @Test
    void quittingDropsTheCountdownsAndTheCooldown() {
        run("join Op op", "cmd Op /setspawn", "cmd Alex /rtp", "cmd Op /spawn", "quit Op");
        // After both players quit, 200 ticks print nothing but server lines, so neither pending
        // teleport runs.
        assertEquals("", run("quit Alex", "tick 200").replaceAll("\\[Server] .*\n", ""));
        run("join Alex", "cmd Alex /rtp", "tick 100", "quit Alex", "join Alex");
        // Alex completed an /rtp before quitting, yet after rejoining a new /rtp starts its
        // countdown instead of reporting a cooldown.
        assertEquals("[Alex] [RTP] Teleporting in 5s, do not move.\n", run("cmd Alex /rtp"));
    }
}
