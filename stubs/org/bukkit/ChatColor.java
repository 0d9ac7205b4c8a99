// Stand-in for Bukkit's ChatColor, part of the host's API: only the colour that the plug-in uses.
package org.bukkit;

public enum ChatColor {
    RED("\u00A7c");

    private final String code;

    ChatColor(final String code) {
        this.code = code;
    }

    /**
     * The colour code, which a client shows as a colour and the stand-in console removes.
     */
    @Override
    public String toString() {
        return code;
    }
}
