// Stand-in for Bukkit's CommandException, part of the host's API: a command that failed while it ran.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
