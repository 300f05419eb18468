/*
 * Runs a betting minigame in which players stake Vault economy money on one of two chickens, WALA
 * or MERON, then watch them fight. An admin spawns manager villagers that open a chest GUI, where
 * each click picks a side or adds a fixed stake to that side's pot. When both pots become equal
 * and non-zero, a countdown starts. A repeating tick task drives the countdown and the fight, and
 * the winning side's bettors are paid double their stake. All match data lives in fields shared by
 * the command handler, the event listeners and the scheduler task, with the string matchState
 * deciding which actions are allowed.
 */
package org.valnonex.ultimatecockfight;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Ultimatecockfight extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Set only by setupEconomy; every bet, refund and payout goes through this provider.
     */
    private Economy econ = null;

    /**
     * Holds one of "waiting", "countdown", "fighting" or "postmatch"; the tick task and the GUI
     * lock both branch on this exact text.
     */
    private String matchState = "waiting";
    /**
     * Seconds left in the countdown, reset to 5 by startCountdown and lowered once per 20 ticks.
     */
    private int countdownTimer = 5;

    /**
     * Running totals of money staked on each side, shown on the board and compared to auto-start
     * the countdown.
     */
    private int potWala = 0;
    private int potMeron = 0;

    /**
     * The two fighters of the current match, replaced on each startFight and removed at endFight
     * or reset.
     */
    private Chicken walaChicken = null;
    private Chicken meronChicken = null;
    /**
     * The single tracked text display used as the scoreboard; every updateHolo call is a no-op
     * while it is null.
     */
    private TextDisplay activeBoard = null;

    /**
     * Arena spawn points; when null, startFight falls back to the first world's spawn location.
     */
    private Location spawnWala = null;
    private Location spawnMeron = null;

    /**
     * Maps each protected villager's UUID to the ID given at spawn; membership is what marks a
     * villager as a manager NPC.
     */
    private final Map<UUID, String> npcUuids = new HashMap<>();
    /**
     * Per player UUID, a map from "wala" or "meron" to the total that player has staked on that
     * side.
     */
    private final Map<UUID, Map<String, Integer>> bets = new HashMap<>();
    /**
     * Side last chosen in the GUI per player, needed before any stake button works.
     */
    private final Map<UUID, String> tempBetting = new HashMap<>();

    /**
     * Disables the plugin when no economy is available, before any listener, command or task is
     * registered.
     */
    @Override
    public void onEnable() {
        if (!setupEconomy()) {
            getLogger().severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        getServer().getPluginManager().registerEvents(this, this);
        Objects.requireNonNull(getCommand("cocknpc")).setExecutor(this);
        Objects.requireNonNull(getCommand("startcountdown")).setExecutor(this);
        Objects.requireNonNull(getCommand("startfight")).setExecutor(this);

        startTickEngine();
        getLogger().info("Ultimate Cockfight Enabled successfully!");
    }

    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        // The Vault plugin being present is not enough; an economy provider must also be
        // registered with the services manager.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    /**
     * Handles all three admin commands; senders that are not players fall through to the final
     * return and get no reply.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("cockfight.admin") && !player.isOp()) {
                player.sendMessage(color("&cNo permission!"));
                return true;
            }

            if (command.getName().equalsIgnoreCase("cocknpc")) {
                if (args.length == 0) return false;

                switch (args[0].toLowerCase()) {
                    case "spawn" -> {
                        if (args.length < 2) {
                            player.sendMessage(color("&c[!] Usage: /cocknpc spawn <ID>"));
                            return true;
                        }

                        Location spawnLoc = player.getLocation();
                        // Zero pitch makes the villager face level rather than copying the admin's
                        // up or down look.
                        spawnLoc.setPitch(0);

                        Villager npc = (Villager) player.getWorld().spawnEntity(spawnLoc, EntityType.VILLAGER);

                        // Without AI the villager stays put, and registering its UUID below makes
                        // the damage listener cancel all damage to it.
                        npc.setAI(false);
                        npc.setInvulnerable(true);
                        npc.customName(color("&6&lCockfight Manager"));
                        npc.setCustomNameVisible(true);

                        npcUuids.put(npc.getUniqueId(), args[1]);
                        player.sendMessage(color("&a[+] NPC '" + args[1] + "' spawned and protected!"));
                    }
                    case "delete" -> {
                        // Only villagers within 5 blocks whose stored ID equals the argument are
                        // removed, and the loop stops at the first match.
                        if (args.length < 2) return true;
                        for (Entity e : player.getNearbyEntities(5, 5, 5)) {
                            if (e instanceof Villager v) {
                                if (npcUuids.containsKey(v.getUniqueId()) && npcUuids.get(v.getUniqueId()).equals(args[1])) {
                                    npcUuids.remove(v.getUniqueId());
                                    v.remove();
                                    player.sendMessage(color("&c[-] NPC '" + args[1] + "' removed."));
                                    return true;
                                }
                            }
                        }
                    }
                    case "setspawn-wala" -> {
                        spawnWala = player.getLocation();
                        player.sendMessage(color("&aWala spawn set!"));
                    }
                    case "setspawn-meron" -> {
                        spawnMeron = player.getLocation();
                        player.sendMessage(color("&aMeron spawn set!"));
                    }
                    case "setholo" -> {
                        // Clears any earlier board first, so only one tagged display sits near the
                        // admin and activeBoard points to the new one.
                        delHolo(player);

                        Location holoLoc = player.getLocation().add(0, 2, 0);
                        activeBoard = (TextDisplay) player.getWorld().spawnEntity(holoLoc, EntityType.TEXT_DISPLAY);
                        activeBoard.setBillboard(Display.Billboard.CENTER);
                        activeBoard.addScoreboardTag("cockfight_board");

                        // A new board also starts a fresh round with empty pots, while the bets
                        // map is left as it is.
                        potWala = 0;
                        potMeron = 0;
                        matchState = "waiting";

                        updateHolo();
                        player.sendMessage(color("&a[+] Arena Text Display set successfully!"));
                    }
                    case "delholo" -> {
                        delHolo(player);
                        player.sendMessage(color("&c[-] Hologram removed."));
                    }
                    case "reset" -> {
                        matchState = "waiting";
                        potWala = 0;
                        potMeron = 0;
                        // Refunds each player the sum of their stakes on both sides, for example
                        // 150 on wala and 70 on meron returns 220.
                        bets.forEach((id, pBets) -> econ.depositPlayer(Bukkit.getOfflinePlayer(id), pBets.values().stream().mapToInt(i -> i).sum()));
                        bets.clear();
                        tempBetting.clear();
                        updateHolo();
                        if (walaChicken != null) walaChicken.remove();
                        if (meronChicken != null) meronChicken.remove();
                        player.sendMessage(color("&c[!] Cockfight system force-reset by admin."));
                    }
                }
                return true;
            }

            if (command.getName().equalsIgnoreCase("startcountdown")) {
                startCountdown();
                return true;
            }

            if (command.getName().equalsIgnoreCase("startfight")) {
                startFight();
                return true;
            }
        }
        return true;
    }

    private void delHolo(Player p) {
        // Catches tagged boards within 100 blocks of the admin, including ones no longer held in
        // activeBoard.
        for (Entity e : p.getNearbyEntities(100, 100, 100)) {
            if (e instanceof TextDisplay && e.getScoreboardTags().contains("cockfight_board")) {
                e.remove();
            }
        }
        if (activeBoard != null) {
            activeBoard.remove();
        }
        activeBoard = null;
    }

    // --- NPC & GUI LOGIC ---

    @EventHandler
    public void onNpcInteract(PlayerInteractEntityEvent event) {
        // Right-clicking a registered villager opens the betting GUI instead of the normal
        // villager trade screen.
        if (event.getRightClicked() instanceof Villager npc) {
            if (npcUuids.containsKey(npc.getUniqueId())) {
                event.setCancelled(true);
                openBettingGUI(event.getPlayer());
            }
        }
    }

    @EventHandler
    public void onNpcDamage(EntityDamageEvent event) {
        // Cancels every damage cause for registered villagers, alongside the invulnerable flag set
        // at spawn.
        if (event.getEntity() instanceof Villager npc) {
            if (npcUuids.containsKey(npc.getUniqueId())) event.setCancelled(true);
        }
    }

    /**
     * Acts only as a marker: onInventoryClick recognises the betting GUI by this holder type, so
     * getInventory is never needed.
     */
    private static class CockfightHolder implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }

    private void openBettingGUI(Player player) {
        Inventory gui = Bukkit.createInventory(new CockfightHolder(), 54, color("&6Cockfight Arena"));
        gui.setItem(11, createItem(Material.RED_WOOL, "&c&lWALA"));
        gui.setItem(15, createItem(Material.BLUE_WOOL, "&9&lMERON"));

        // Stake i goes into slot 20 + i, which gives slots 20 to 26; the switch in
        // onInventoryClick must list the same values in the same order.
        int[] amounts = {10, 30, 70, 150, 310, 620, 1250};
        for (int i = 0; i < amounts.length; i++) {
            gui.setItem(20 + i, createItem(Material.GOLD_NUGGET, "&eAdd " + amounts[i]));
        }

        gui.setItem(49, createItem(Material.BARRIER, "&c&lWITHDRAW"));
        player.openInventory(gui);
    }

    /**
     * Handles every click in the betting GUI: select a side, add a stake, or withdraw, then checks
     * whether the countdown should start.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof CockfightHolder)) return;
        // Cancelling every click keeps the display items from being taken or moved.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Raw slots below 54 are the GUI itself, so a click in the player's own inventory never
        // matches the slot checks below.
        int slot = event.getRawSlot();

        // Bets and withdrawals are only accepted in the "waiting" state.
        if (matchState.equals("countdown") || matchState.equals("fighting") || matchState.equals("postmatch")) {
            player.sendMessage(color("&c[!] Bets and withdrawals are LOCKED!"));
            player.closeInventory();
            return;
        }

        if (slot == 11) {
            tempBetting.put(player.getUniqueId(), "wala");
            player.sendMessage(color("&cSelected WALA"));
        } else if (slot == 15) {
            tempBetting.put(player.getUniqueId(), "meron");
            player.sendMessage(color("&9Selected MERON"));
        } else if (slot >= 20 && slot <= 26) {
            String side = tempBetting.get(player.getUniqueId());
            if (side == null) {
                player.sendMessage(color("&cSelect a side first!"));
                return;
            }

            int amount = 0;
            // Slot 23, for example, gives 150, the fourth entry of the amounts array used to build
            // the GUI.
            switch (slot) {
                case 20 -> amount = 10;
                case 21 -> amount = 30;
                case 22 -> amount = 70;
                case 23 -> amount = 150;
                case 24 -> amount = 310;
                case 25 -> amount = 620;
                case 26 -> amount = 1250;
            }

            // Checks the balance before withdrawing, so a 150 stake with 100 in the account is
            // refused and nothing changes.
            if (econ.getBalance(player) >= amount) {
                econ.withdrawPlayer(player, amount);
                if (side.equals("wala")) potWala += amount;
                else potMeron += amount;

                bets.putIfAbsent(player.getUniqueId(), new HashMap<>());
                // Adds to the player's running total for that side, so two 30 stakes on meron
                // record 60.
                bets.get(player.getUniqueId()).put(side, bets.get(player.getUniqueId()).getOrDefault(side, 0) + amount);

                player.sendMessage(color("&aAdded " + amount + " to " + side + "!"));
                updateHolo();
            } else {
                player.sendMessage(color("&cInsufficient funds!"));
            }
        } else if (slot == 49) {
            // Withdraw refunds both sides at once: with 70 on wala and 30 on meron the player gets
            // 100, each pot drops by its share, and the player's map is emptied.
            Map<String, Integer> pBets = bets.getOrDefault(player.getUniqueId(), new HashMap<>());
            int walaBet = pBets.getOrDefault("wala", 0);
            int meronBet = pBets.getOrDefault("meron", 0);
            int total = walaBet + meronBet;

            if (total > 0) {
                econ.depositPlayer(player, total);
                potWala -= walaBet;
                potMeron -= meronBet;
                pBets.clear();
                player.sendMessage(color("&aWithdrew " + total + " back to your pocket."));
                updateHolo();
            }
        }

        // Auto-start the countdown once both pots are equal and non-empty
        if (potWala > 0 && potWala == potMeron && matchState.equals("waiting")) {
            // Runs after any click in the GUI while waiting, for example when both pots reach 310.
            startCountdown();
        }
    }

    // --- FIGHT ENGINE ---

    private void startTickEngine() {
        // A single task runs every tick for the plugin's lifetime; its tick counter never resets,
        // so the first countdown step comes at the next multiple of 20, up to one second after the
        // countdown starts.
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                ticks++;

                if (matchState.equals("countdown")) {
                    if (ticks % 20 == 0) {
                        // With countdownTimer at 5 the board shows 5, 4, 3, 2, 1 on successive
                        // seconds, and the sixth step starts the fight.
                        if (countdownTimer > 0) {
                            updateHolo("&e&lFighting in " + countdownTimer + "...");
                            playGlobalSound(Sound.BLOCK_NOTE_BLOCK_PLING);
                            countdownTimer--;
                        } else {
                            startFight();
                        }
                    }
                }
                else if (matchState.equals("fighting")) {
                    // Update the combat logic every 0.5 seconds (10 ticks)
                    if (ticks % 10 == 0) {
                        // The fight step runs every 10 ticks, and the state check before it stops
                        // further steps once endFight sets "postmatch".
                        doFightTick();
                    }
                }
            }
        }.runTaskTimer(this, 0L, 1L);
    }

    private void doFightTick() {
        // Wala is checked first, so if both chickens are gone MERON is declared the winner.
        if (walaChicken == null || walaChicken.isDead()) { endFight("MERON"); return; }
        if (meronChicken == null || meronChicken.isDead()) { endFight("WALA"); return; }

        // Movement AI: random charging, hopping and retreating
        doChickenAI(walaChicken, meronChicken);
        doChickenAI(meronChicken, walaChicken);

        // Combat: Check distance
        double dist = walaChicken.getLocation().distance(meronChicken.getLocation());

        // Exchanges only happen when the chickens are within 2.5 blocks after this step's
        // movement.
        if (dist < 2.5) {
            // Combat Clash: Let's randomise who hits who
            Random r = new Random();
            // Attack order is a coin flip; each hit deals 1 to 3 damage, so with 40 health a
            // chicken takes at least 14 hits to die.
            Chicken first = r.nextBoolean() ? meronChicken : walaChicken;
            Chicken second = (first == walaChicken) ? meronChicken : walaChicken;

            double strFirst = 1 + r.nextInt(3); // 1-3 damage
            double strSecond = 1 + r.nextInt(3);

            // First attacker hits
            second.damage(strFirst, first);
            second.getWorld().playSound(second.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1f, 1f);

            // Second attacker counter-hits if still alive
            if (!second.isDead()) {
                // The counter-hit is skipped when the first hit killed its target, and that death
                // ends the fight on the next step.
                first.damage(strSecond, second);
                first.getWorld().playSound(first.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1f, 1f);
            }
        }
    }

    private void doChickenAI(Chicken attacker, Chicken target) {
        // Skips movement once either chicken has died, since no fight step should follow.
        if (attacker.isDead() || target.isDead()) return;

        Random r = new Random();
        int roll = r.nextInt(100);

        // Calculate Direction vector to target
        Vector dir = target.getLocation().toVector().subtract(attacker.getLocation().toVector()).normalize();

        // Rolls 0 to 39 charge (40%), 40 to 69 hop toward the target (30%), and 70 to 99 leap
        // backward (30%).
        if (roll < 40) {
            // 1. THE CHARGE: Rush forward
            attacker.setVelocity(dir.multiply(0.3));
        } else if (roll < 70) {
            // 2. THE SURPRISE HOP: Small jump + forward drift
            attacker.setVelocity(dir.multiply(0.5).setY(0.4));
            attacker.getWorld().playSound(attacker.getLocation(), Sound.ENTITY_BAT_TAKEOFF, 1f, 1f);
        } else {
            // 3. THE DODGE: Jump backward to avoid hits
            attacker.setVelocity(dir.multiply(-0.4).setY(0.5));
        }
    }

    /**
     * Sets the state that locks the GUI, and the tick task then counts down from 5.
     */
    private void startCountdown() {
        matchState = "countdown";
        countdownTimer = 5;
        Bukkit.broadcast(color("&e[!] Pots are equal! Bets are now LOCKED!"));
    }

    private void startFight() {
        matchState = "fighting";
        Bukkit.broadcast(color("&c&lFIGHT STARTING!"));
        updateHolo("&c&lFighting in progress...");
        playGlobalSound(Sound.ENTITY_ENDER_DRAGON_GROWL);

        // Each side falls back separately, so an unset spawn puts that chicken at the first
        // world's spawn point.
        Location wLoc = spawnWala != null ? spawnWala : Bukkit.getWorlds().get(0).getSpawnLocation();
        Location mLoc = spawnMeron != null ? spawnMeron : Bukkit.getWorlds().get(0).getSpawnLocation();

        walaChicken = (Chicken) wLoc.getWorld().spawnEntity(wLoc, EntityType.CHICKEN);
        walaChicken.customName(color("&c&lWALA"));
        walaChicken.setCustomNameVisible(true);
        // Raises max health before setting health, since health cannot exceed the current maximum.
        Objects.requireNonNull(walaChicken.getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(40.0);
        walaChicken.setHealth(40.0);

        meronChicken = (Chicken) mLoc.getWorld().spawnEntity(mLoc, EntityType.CHICKEN);
        meronChicken.customName(color("&9&lMERON"));
        meronChicken.setCustomNameVisible(true);
        Objects.requireNonNull(meronChicken.getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(40.0);
        meronChicken.setHealth(40.0);
    }

    /**
     * Called with "WALA" or "MERON"; lowercasing turns it into the key used in the bets map.
     */
    private void endFight(String winner) {
        matchState = "postmatch";
        Bukkit.broadcast(color("&6&l" + winner + " WINS!"));
        updateHolo("&6&lWINNER: " + winner + "!");
        playGlobalSound(Sound.UI_TOAST_CHALLENGE_COMPLETE);

        // Pays twice the stake on the winning side only, so 150 on wala and 70 on meron returns
        // 300 when WALA wins.
        for (OfflinePlayer p : bets.keySet().stream().map(Bukkit::getOfflinePlayer).toList()) {
            Map<String, Integer> pBets = bets.getOrDefault(p.getUniqueId(), new HashMap<>());
            int betAmt = pBets.getOrDefault(winner.toLowerCase(), 0);
            if (betAmt > 0) {
                int winnings = betAmt * 2;
                econ.depositPlayer(p, winnings);
                // Only online players get the chat message; offline winners still receive the
                // deposit.
                if (p instanceof Player online) online.sendMessage(color("&aYou won! You received " + winnings));
            }
        }

        // Cleanup
        if (walaChicken != null) walaChicken.remove();
        if (meronChicken != null) meronChicken.remove();
        // Clearing pots and bets right after payout stops a later reset from refunding stakes that
        // were already settled.
        potWala = 0; potMeron = 0;
        bets.clear(); tempBetting.clear();

        // Holds the "postmatch" state for 100 ticks, about five seconds, so the winner stays on
        // the board before betting reopens.
        new BukkitRunnable() {
            @Override
            public void run() {
                matchState = "waiting";
                updateHolo();
            }
        }.runTaskLater(this, 100L);
    }

    /**
     * Shows both pot totals, for example WALA = 310 | 310 = MERON.
     */
    private void updateHolo() {
        if (activeBoard != null) {
            activeBoard.text(color("&c&lWALA &f&l= " + potWala + " &e&l| &f&l" + potMeron + " = &9&lMERON"));
        }
    }

    /**
     * Replaces the pot line with a status message, used during the countdown, fight and postmatch.
     */
    private void updateHolo(String msg) {
        if (activeBoard != null) activeBoard.text(color(msg));
    }

    private void playGlobalSound(Sound sound) {
        // Plays at each player's own location so every online player hears it.
        for (Player p : Bukkit.getOnlinePlayers()) p.playSound(p.getLocation(), sound, 1f, 1f);
    }

    private Component color(String text) {
        // Turns legacy ampersand colour codes such as &c into Adventure components for names,
        // messages and display text.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    private ItemStack createItem(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // The display name is only set when the item gives back meta, otherwise the item keeps its
        // default name.
        if (meta != null) {
            meta.displayName(color(name));
            item.setItemMeta(meta);
        }
        return item;
    }
}
