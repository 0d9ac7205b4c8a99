// Stand-in for Bukkit's EntityListener, part of the host's API: ignores what it does not override.
package org.bukkit.event.entity;

import org.bukkit.event.Listener;

public class EntityListener implements Listener {
    public void onEntityDamage(final EntityDamageEvent event) {
    }
}
