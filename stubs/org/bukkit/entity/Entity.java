// Stand-in for Bukkit's Entity, part of the host's API: the only entities here are players.
package org.bukkit.entity;

public interface Entity {
}
