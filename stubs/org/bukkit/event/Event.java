// Stand-in for Paper.
package org.bukkit.event;

// The plug-in's events are all cancellable
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
