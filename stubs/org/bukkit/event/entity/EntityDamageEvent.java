// Stand-in for Bukkit's EntityDamageEvent, part of the host's API: damage that a listener may cancel.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    private final Entity entity;
    private boolean cancelled = false;

    public EntityDamageEvent(final Entity entity) {
        super(Type.ENTITY_DAMAGE);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancel) {
        cancelled = cancel;
    }
}
