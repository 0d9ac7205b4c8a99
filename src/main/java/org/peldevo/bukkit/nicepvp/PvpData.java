/*
 * Ebean entity mapped to the pvpdata table, with one row per player name as the primary key. Each
 * row holds whether the player is PvP flagged and a cooldown timestamp. The cooldown field is the
 * epoch-millisecond time of the player's last flagging or fight, not a duration; PvpManager
 * compares it with the current time.
 */
package org.peldevo.bukkit.nicepvp;

import com.avaje.ebean.annotation.CacheStrategy;
import com.avaje.ebean.validation.NotEmpty;
import com.avaje.ebean.validation.NotNull;

import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for holding information about players.
 * 
 */
@CacheStrategy(readOnly = false, useBeanCache = true)
@Entity
@Table(name = "pvpdata")
public class PvpData {
    @Id
    @NotNull
    @NotEmpty
    private String playerName;

    @NotNull
    private boolean isPvp = false;

    @NotNull
    private long cooldown = 0;

    public PvpData() {

    }

    /**
     * A new player's row starts unflagged, with the cooldown stamped at the current time.
     */
    public PvpData(final String playerName) {
        setPlayerName(playerName);
        resetCooldown();
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(final String playerName) {
        this.playerName = playerName;
    }

    public boolean isPvp() {
        return isPvp;
    }

    public void setPvp(final boolean flag) {
        isPvp = flag;
    }

    /**
     * Stamps the current time in milliseconds, which starts the cooldown window over again.
     */
    public void resetCooldown() {
        setCooldown(Calendar.getInstance().getTimeInMillis());
    }

    public long getCooldown() {
        return cooldown;
    }

    public void setCooldown(final long cooldown) {
        this.cooldown = cooldown;
    }
}
