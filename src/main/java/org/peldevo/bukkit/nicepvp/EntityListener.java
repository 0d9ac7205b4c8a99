/*
 * Enforces opt-in PvP on damage events. A hit from one player on another is cancelled unless the
 * defender is flagged. An unflagged attacker who hits a flagged defender is flagged on the spot.
 * When such a hit goes through, both players' cooldown timestamps are restarted, so neither can
 * leave PvP mode until the configured seconds have passed since their last fight.
 */
package org.peldevo.bukkit.nicepvp;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Monitors damage attempts to see if PvP is involved.
 * 
 */
class EntityListener extends org.bukkit.event.entity.EntityListener {
    private final PvpManager pvpManager;

    public EntityListener(final PvpManager pvpManager) {
        this.pvpManager = pvpManager;
    }

    @Override
    public void onEntityDamage(final EntityDamageEvent event) {
        // Events already cancelled by earlier listeners are left alone, so a blocked hit never
        // flags anyone or restarts a cooldown.
        if (event.isCancelled()) {
            return;
        }

        if (event instanceof EntityDamageByEntityEvent) {
            final EntityDamageByEntityEvent damageByEntityEvent = (EntityDamageByEntityEvent) event;
            final Entity defender = damageByEntityEvent.getEntity();
            final Entity attacker = damageByEntityEvent.getDamager();
            if ((defender instanceof Player) && (attacker instanceof Player)) {
                final Player defenderPlayer = (Player) defender;
                final Player attackerPlayer = (Player) attacker;
                if (!pvpManager.isPvp(defenderPlayer)) {
                    attackerPlayer.sendMessage(ChatColor.RED + defenderPlayer.getName() + " is not PvP flagged!");
                    event.setCancelled(true);
                    return;
                } else if (!pvpManager.isPvp(attackerPlayer)) {
                    attackerPlayer.sendMessage(ChatColor.RED + "You are now PvP flagged!");
                    // Flagging always succeeds and also broadcasts, runs the onflag commands and
                    // saves the row.
                    pvpManager.setPvp(attackerPlayer, true);
                }
                // Each call loads its own row and saves it, so the attacker's row is written again
                // after setPvp.
                pvpManager.resetCooldown(attackerPlayer);
                pvpManager.resetCooldown(defenderPlayer);
            }
        }
    }
}
