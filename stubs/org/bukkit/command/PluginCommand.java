// Stand-in for Paper.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    // A false from the executor sends the usage
    public void execute(CommandSender sender, String label, String[] args) {
        // Unlike Paper, no command permission is tested before the executor runs.
        if (!executor.onCommand(sender, this, label, args)) sender.sendMessage(Component.text(usage.replace("<command>", label)));
    }
}
