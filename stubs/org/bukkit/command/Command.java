// Stand-in for Bukkit's Command, part of the host's API: a command that a plug-in declares.
package org.bukkit.command;

public class Command {
    private final String usage;

    public Command(final String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
