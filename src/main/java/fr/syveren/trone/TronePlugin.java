/*
 * A Bukkit plugin that lets staff mark a cuboid zone with two corners and pays money to a
 * non-staff player who holds it alone. onEnable loads the stored zone and a set of player names
 * from config.yml and registers the class as its own event listener. onEnable and onPlayerJoin
 * start a per-tick runnable once three players are online. That runnable announces entries and
 * exits, records occupants in restrictedPlayers, and issues console economy commands. The /trone
 * command moves the corners, and onDisable writes the names and block coordinates back to the
 * file.
 */
package fr.syveren.trone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TronePlugin extends JavaPlugin implements Listener {

    /**
     * Loaded from configFile in onEnable and written back in onDisable, so onDisable relies on
     * onEnable having assigned it.
     */
    private FileConfiguration config;
    private File configFile;
    /**
     * Names of players recorded as inside the zone. A name here suppresses the entry message, and
     * a non-staff player found outside the zone loses the entry and gets an exit message. The set
     * is persisted as the "restricted-players" list.
     */
    private Set<String> restrictedPlayers;
    /**
     * True once both corners exist, either because the config has a "zone" section or because
     * /trone has now set both points. The task and the join handler check it before testing the
     * zone.
     */
    private boolean isZoneSet = false;
    /**
     * Set by startMoneyDistributionTask and not cleared anywhere in this class, so the join
     * handler starts the task at most once.
     */
    private boolean isTaskStarted = false;
    private Location pointA;
    private Location pointB;
    private Map<String, Long> lastMessageTimestamps = new HashMap<>();

    @Override
    public void onEnable() {
        // Initialisation de la configuration
        configFile = new File(getDataFolder(), "config.yml");
        // On first run, creates the data folder and copies the bundled config.yml into it.
        // saveResource with false never overwrites an existing file.
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();
            saveResource("config.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);

        // Chargement des données depuis la configuration
        restrictedPlayers = new HashSet<>(config.getStringList("restricted-players"));
        // Any "zone" key counts as a set zone. The six coordinates are read with getInt, which
        // yields 0 for a missing key.
        isZoneSet = config.contains("zone");

        if (isZoneSet) {
            World world = Bukkit.getWorld(config.getString("zone.world"));
            int x1 = config.getInt("zone.x1");
            int y1 = config.getInt("zone.y1");
            int z1 = config.getInt("zone.z1");
            int x2 = config.getInt("zone.x2");
            int y2 = config.getInt("zone.y2");
            int z2 = config.getInt("zone.z2");
            // The order of the corners does not matter, because isInZone takes the min and max on
            // each axis.
            pointA = new Location(world, x1, y1, z1);
            pointB = new Location(world, x2, y2, z2);
        }

        // Enregistrer les écouteurs d'événements
        getServer().getPluginManager().registerEvents(this, this);

        // Démarrage de la tâche de distribution de l'argent
        if (Bukkit.getOnlinePlayers().size() >= 3) {
            // This threshold counts every online player, staff included. The task applies its own
            // non-staff count before it pays anything.
            startMoneyDistributionTask();
        }
    }

    @Override
    public void onDisable() {
        // Sauvegarder les données dans la configuration
        config.set("restricted-players", new ArrayList<>(restrictedPlayers));
        if (isZoneSet) {
            // Only block coordinates are saved, so a corner set by /trone loses its fractional
            // part and rotation. That is harmless, since isInZone compares block coordinates only.
            config.set("zone.world", pointA.getWorld().getName());
            config.set("zone.x1", pointA.getBlockX());
            config.set("zone.y1", pointA.getBlockY());
            config.set("zone.z1", pointA.getBlockZ());
            config.set("zone.x2", pointB.getBlockX());
            config.set("zone.y2", pointB.getBlockY());
            config.set("zone.z2", pointB.getBlockZ());
        }
        try {
            // A failed save is printed and swallowed, so disabling continues.
            config.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (isZoneSet && isInZone(player.getLocation())) {
            sendMessageToPlayer(player, "You are in the zone.");
        }

        // Démarrer la tâche de distribution d'argent si le nombre de joueurs est supérieur ou égal à 3 et qu'elle ne tourne pas encore
        if (Bukkit.getOnlinePlayers().size() >= 3 && !isTaskStarted) {
            startMoneyDistributionTask();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The label is the alias that was typed. Any other label falls through to return false,
        // which makes Bukkit show the command usage.
        if (label.equalsIgnoreCase("trone")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be executed by a player.");
                return true;
            }

            Player player = (Player) sender;

            if (!player.hasPermission("trone.staff")) {
                sender.sendMessage("You don't have permission to use this command.");
                return true;
            }

            if (args.length == 0) {
                sender.sendMessage("Usage: /trone <pointA|pointB>");
                return true;
            }

            // Each subcommand stores the player's current location as one corner. Setting a point
            // again just moves that corner of an already active zone. Any other first argument
            // falls through to false.
            if (args[0].equalsIgnoreCase("pointA")) {
                pointA = player.getLocation();
                sender.sendMessage("Point A set successfully.");
                if (pointB != null) {
                    isZoneSet = true;
                    sender.sendMessage("Zone set successfully.");
                }
                return true;
            }

            if (args[0].equalsIgnoreCase("pointB")) {
                pointB = player.getLocation();
                sender.sendMessage("Point B set successfully.");
                if (pointA != null) {
                    isZoneSet = true;
                    sender.sendMessage("Zone set successfully.");
                }
                return true;
            }
        }

        return false;
    }

    private void startMoneyDistributionTask() {
        // Annuler les anciennes tâches de distribution si elles existent
        Bukkit.getScheduler().cancelTasks(this);
        isTaskStarted = true;

        // Démarrer une nouvelle tâche de distribution exécutée à chaque tick
        new BukkitRunnable() {

            // Both counters advance once per qualifying tick, not per second. Payout is min(30, 2
            // + ticks/60). For example, 600 ticks gives 2 + 10 = 12 per payout, and the cap of 30
            // is reached at 1680 ticks.
            private int counter = 0;
            private int secondsOnThrone = 0;
            // Holds the time of each player's last entry broadcast, keyed by Player object.
            // Entries are never removed while the task runs.
            private final HashMap<Player, Long> lastBroadcastTimes = new HashMap<>();

            @Override
            public void run() {
                int playersWithoutPermission = 0;
                int playersInZone = 0;
                boolean zoneCaptured = false;

                if (isZoneSet) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (!player.hasPermission("trone.staff")) {
                            if (isInZone(player.getLocation())) {
                                playersInZone++;

                                // Envoyer un message tant que le joueur n'est pas encore enregistré comme joueur restreint
                                if (!restrictedPlayers.contains(player.getName())) {
                                    // This message repeats each tick while the name is absent from
                                    // restrictedPlayers. In practice the loop below adds the name
                                    // in the same run, because this player raised playersInZone,
                                    // so the message appears once per entry.
                                    player.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "Nordhaven ➤ " + ChatColor.GRAY + "Vous êtes maintenant sur le Trône.");

                                    // Vérifier si le broadcast est nécessaire
                                    long lastBroadcastTime = lastBroadcastTimes.getOrDefault(player, 0L);
                                    long currentTime = System.currentTimeMillis();

                                    // Si le dernier broadcast a été envoyé il y a plus de 2 secondes, envoyer le broadcast
                                    if (currentTime - lastBroadcastTime >= 2000) {
                                        broadcastMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "Nordhaven ➤ " + ChatColor.YELLOW + player.getName() + ChatColor.GRAY + " est sur le Trône.");

                                        // Mettre à jour le timestamp du dernier broadcast
                                        lastBroadcastTimes.put(player, currentTime);
                                    }
                                }
                            } else if (restrictedPlayers.contains(player.getName())) {
                                // Envoyer un message si le joueur quitte la zone après y être resté
                                sendMessageToPlayer(player, ChatColor.GOLD + "" + ChatColor.BOLD + "Nordhaven ➤ " + ChatColor.GRAY + "Vous avez quitté le Trône.");
                                // Only non-staff players reach this branch, so a staff name added
                                // below is not removed here.
                                restrictedPlayers.remove(player.getName());
                            }
                        }
                    }

                    if (playersInZone >= 1) {
                        zoneCaptured = true;
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            if (isInZone(player.getLocation())) {
                                // Every online player in the zone is recorded, staff included,
                                // whenever at least one non-staff player holds it.
                                restrictedPlayers.add(player.getName());
                            }
                        }
                    }
                }

                // Staff are excluded from the 3-player minimum that gates payment.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (!player.hasPermission("trone.staff")) {
                        playersWithoutPermission++;
                    }
                }

                // Money flows only with at least 3 non-staff players online and exactly one
                // non-staff player in the zone. Two or more in the zone still count as a capture
                // but earn nothing and reset the timer.
                if (playersWithoutPermission >= 3 && isZoneSet && zoneCaptured && playersInZone == 1) {
                    // counter is not reset in the else branch. The first payout after a break can
                    // therefore come sooner than 20 ticks; for example, a break at 25 means the
                    // next payout comes at 40, after 15 qualifying ticks.
                    counter++;
                    secondsOnThrone++;
                    int moneyPerSecond = Math.min(30, 2 + secondsOnThrone / 60); // Limite maximale de 30

                    if (counter % 20 == 0) { // Envoyer l'argent toutes les 20 ticks (1 seconde)
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            // Because playersInZone is 1, this loop pays exactly the one non-staff
                            // occupant. Staff standing in the zone receive nothing.
                            if (!player.hasPermission("trone.staff") && isInZone(player.getLocation())) {
                                giveMoney(player, moneyPerSecond);
                            }
                        }
                    }
                } else {
                    // Restarts the payout escalation back at 2 per payout.
                    secondsOnThrone = 0; // Réinitialiser le temps lorsque les conditions de capture ne sont plus remplies
                }
            }
        }.runTaskTimer(this, 0L, 1L); // Exécute la tâche à chaque tick
    }

    /**
     * Uses inclusive block bounds and compares worlds by reference. For example, A at (10,64,-5)
     * and B at (4,70,2) give x 4..10, y 64..70 and z -5..2, so block (4,70,2) is inside.
     */
    private boolean isInZone(Location location) {
        if (pointA != null && pointB != null) {
            World world = pointA.getWorld();
            int minX = Math.min(pointA.getBlockX(), pointB.getBlockX());
            int minY = Math.min(pointA.getBlockY(), pointB.getBlockY());
            int minZ = Math.min(pointA.getBlockZ(), pointB.getBlockZ());
            int maxX = Math.max(pointA.getBlockX(), pointB.getBlockX());
            int maxY = Math.max(pointA.getBlockY(), pointB.getBlockY());
            int maxZ = Math.max(pointA.getBlockZ(), pointB.getBlockZ());

            return location.getWorld() == world &&
                    location.getBlockX() >= minX && location.getBlockX() <= maxX &&
                    location.getBlockY() >= minY && location.getBlockY() <= maxY &&
                    location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
        }
        // Returns false while either corner is missing.
        return false;
    }

    private void giveMoney(Player player, int amount) {
        // The command runs as the console, so the player needs no permission for it.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), getCommand(player, amount));
    }

    private String getCommand(Player player, int amount) {
        // Builds a command such as "eco give <name> 12".
        return "eco give " + player.getName() + " " + amount;
    }

    private void sendMessageToPlayer(Player player, String message) {
        player.sendMessage(message);
    }

    /**
     * Goes to every online player and is used for the throttled entry announcement.
     */
    private void broadcastMessage(String message) {
        Bukkit.broadcastMessage(message);
    }
}
