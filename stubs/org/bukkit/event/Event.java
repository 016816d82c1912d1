// Stand-in for Paper's API (the real one is served by no reachable registry): an event the server
// fires to the registered listeners. Events that the game lets a listener cancel use the flag here.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
