// Stand-in for Paper's API (the real one is served by no reachable registry): the state of a block.
package org.bukkit.block;

public class BlockState {
}
