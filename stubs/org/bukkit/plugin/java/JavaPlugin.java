// Stand-in for Paper.
package org.bukkit.plugin.java;

import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private Logger logger;
    private boolean enabled;

    // Called by the server once it has created the main class
    public void init(PluginDescriptionFile description) {
        this.description = description;
        description.getCommands().forEach((name, values) -> commands.put(name, new PluginCommand(name, (String) values.get("usage"))));
        logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) { System.out.println("[" + record.getLevel() + "] [" + getName() + "] " + record.getMessage()); }
        };
    }

    public void onEnable() {}

    public Logger getLogger() { return logger; }
    public PluginDescriptionFile getDescription() { return description; }
    public Server getServer() { return Bukkit.server; }
    public PluginCommand getCommand(String name) { return commands.get(name); }
    public boolean isEnabled() { return enabled; }

    /**
     * Unlike Paper, disabling runs no onDisable, and enabling calls onEnable directly.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) onEnable();
    }
}
