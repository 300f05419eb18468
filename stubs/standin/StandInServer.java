// Stand-in for a Paper server, its one world, and Vault with an economy plug-in (see README).
package standin;

import java.lang.reflect.Method;
import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.*;

import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, World, PluginManager, ServicesManager {

    final Map<Integer, EntityBase> entities = new LinkedHashMap<>();
    private final Map<String, PlayerEntity> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Economy economy = new MemoryEconomy();
    private final JavaPlugin plugin;
    private long currentTick;
    private int spawned;

    public static void main(String[] args) throws ReflectiveOperationException {
        StandInServer server = new StandInServer(true);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) server.console(in.nextLine());
    }

    // Loads and enables the plug-in, as a server does at start
    public StandInServer(boolean vault) throws ReflectiveOperationException {
        Bukkit.server = this;
        if (vault) {
            plugins.put("Vault", new JavaPlugin() {});
            services.put(Economy.class, new RegisteredServiceProvider<>(economy));
        }
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description);
        plugins.put(description.getName(), plugin);
        plugin.setEnabled(true);
    }

    // One console line, as the README lists them
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            PlayerEntity player = new PlayerEntity(this, words[1], words.length > 3);
            players.put(words[1], player);
            economy.depositPlayer(player, Double.parseDouble(words[2]));
        } else if (words[0].equals("tick")) {
            for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
        } else if (words[0].equals("status")) {
            entities.values().forEach(System.out::println);
            players.values().forEach(p -> System.out.println(p.name + " balance " + economy.getBalance(p)));
        } else {
            PlayerEntity player = players.get(words[0]);
            switch (words[1]) {
                case "quit" -> player.remove();
                case "tp" -> player.location = new Location(this, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "rightclick" -> callEvent(new PlayerInteractEntityEvent(player, entities.get(Integer.parseInt(words[2]))));
                case "hit" -> entities.get(Integer.parseInt(words[2])).damage(1, player);
                case "click" -> player.click(Integer.parseInt(words[2]));
                default -> {
                    String name = words[1].substring(1);
                    PluginCommand command = plugin.isEnabled() ? plugin.getCommand(name) : null;
                    if (command == null) player.sendMessage(Component.text("Unknown command."));
                    else command.execute(player, name, Arrays.copyOfRange(words, 2, words.length));
                }
            }
        }
    }

    private void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next() != currentTick) continue;
            tasks.remove(task);
            if (task.period() > 0) runTaskTimer(task.runnable(), task.period(), task.period());
            task.runnable().run();
        }
    }

    // Hands the event to every @EventHandler whose parameter takes it
    void callEvent(Event event) {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            // Handlers run in the order they were registered; Paper orders them by priority.
            if (!handler.getKey().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getKey().invoke(handler.getValue(), event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        EntityBase entity = switch (type) {
            case VILLAGER -> new EntityBase.VillagerEntity();
            case CHICKEN -> new EntityBase.ChickenEntity();
            case TEXT_DISPLAY -> new EntityBase.BoardEntity();
        };
        entity.spawn(this, type, location.clone(), ++spawned);
        entities.put(spawned, entity);
        return entity;
    }

    /**
     * World sounds are dropped here; Paper plays them to nearby players.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
    public PluginManager getPluginManager() { return this; }
    public ServicesManager getServicesManager() { return this; }
    public List<World> getWorlds() { return List.of(this); }
    public Collection<PlayerEntity> getOnlinePlayers() { return players.values().stream().filter(p -> !p.removed).toList(); }
    public Plugin getPlugin(String name) { return plugins.get(name); }
    public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(false); }
    /**
     * No size check is made here; Paper requires a multiple of 9.
     */
    public Inventory createInventory(InventoryHolder holder, int size, Component title) { return new ChestInventory(title, holder, new ItemStack[size]); }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }

    public int broadcast(Component message) {
        Collection<PlayerEntity> online = getOnlinePlayers();
        online.forEach(p -> p.sendMessage(message));
        System.out.println("[console] " + plain(message));
        return online.size() + 1;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public handler methods are found here; Paper also registers the listener
            // class's own non-public ones.
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    // A period of 0 runs the task once
    public BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    private record Task(Runnable runnable, long next, long period) implements BukkitTask {}

    record ChestInventory(Component title, InventoryHolder holder, ItemStack[] items) implements Inventory, InventoryView {
        public InventoryHolder getHolder() { return holder; }
        public void setItem(int index, ItemStack item) { items[index] = item; }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(plain(title) + ", " + items.length + " slots:");
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) text.append(" ").append(i).append(" ").append(plain(items[i].getItemMeta().displayName()));
            }
            return text.toString();
        }
    }

    // Vault's economy provider: balances kept in memory
    private static class MemoryEconomy implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) { return depositPlayer(player, -amount); }

        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            // A withdrawal here never fails and can take a balance below zero; the response
            // carries no success flag, which Vault's EconomyResponse does.
            balances.merge(player.getUniqueId(), amount, Double::sum);
            return new EconomyResponse();
        }
    }
}
