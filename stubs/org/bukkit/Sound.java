// Stand-in for Paper's API (the real one is served by no reachable registry): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_LAND, BLOCK_NOTE_BLOCK_CHIME, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDERMAN_TELEPORT, UI_BUTTON_CLICK
}
