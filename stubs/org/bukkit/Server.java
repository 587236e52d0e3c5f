// Stand-in for a Minecraft server and its economy's "eco give": loads the plug-in, reads console lines.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
    }

    public static void main(String[] args) {
        Server server = new Server(new File("."));
        server.enable();
        Scanner in = new Scanner(System.in);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().replaceAll("#.*", "").trim()).equals("stop")) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.disable();
    }

    @SuppressWarnings("unchecked")
    public void enable() {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command(command.get("usage"))));
        plugin.onEnable();
    }

    public void disable() {
        pluginManager.disablePlugin(plugin);
    }

    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                Player player = new Player(words[1], location(words));
                players.put(words[1], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "tp" -> players.get(words[1]).teleport(location(words));
            // Quitting fires no quit event here, unlike Bukkit, which fires PlayerQuitEvent.
            case "quit" -> players.remove(words[1]);
            case "op" -> players.get(words[1]).setOp(true);
            case "as" -> dispatchCommand(players.get(words[1]), line.trim().split("\\s+", 3)[2]);
            // Time moves only on tick lines here, while a real server ticks on its own about
            // twenty times a second.
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
            }
            case "reload" -> {
                disable();
                enable();
            }
            default -> dispatchCommand(console, line);
        }
    }

    private Location location(String[] words) {
        return new Location(worlds.get(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Command command = commands.get(words[0]);
        if (command != null) {
            // No command permission from plugin.yml is checked before onCommand, unlike Bukkit,
            // which refuses the sender first.
            if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } else if (words.length == 4 && words[0].equals("eco") && words[1].equals("give")) {
            int balance = balances.merge(words[2], Integer.parseInt(words[3]), Integer::sum);
            sender.sendMessage(words[2] + " credited " + words[3] + ": balance " + balance);
        } else {
            sender.sendMessage("Unknown command");
            return false;
        }
        return true;
    }

    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    public int getBalance(String name) {
        return balances.getOrDefault(name, 0);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
