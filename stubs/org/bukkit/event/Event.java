// Stand-in for Bukkit's Event, part of the host's API: an event of a type that listeners register for.
package org.bukkit.event;

public abstract class Event {
    public enum Type {
        PLAYER_JOIN, ENTITY_DAMAGE
    }

    /**
     * Listeners run in this order, so a later one sees what an earlier one did.
     */
    public enum Priority {
        /**
         * Bukkit also has Lowest, Low, Highest and Monitor.
         */
        Normal, High
    }

    private final Type type;

    protected Event(final Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
