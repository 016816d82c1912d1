// Stand-in for Paper's API (the real one is served by no reachable registry): a dropped item.
package org.bukkit.entity;

import org.bukkit.Location;

public class Item extends Entity {

    public Item(Location location) {
        super(location);
    }
}
