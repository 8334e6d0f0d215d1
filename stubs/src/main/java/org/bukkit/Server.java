// Stand-in of a Paper server, not the game: it loads the plug-in that plugin.yml on the classpath
// names, ticks a main thread 20 times a second, and holds three computed worlds, one player, Steve,
// a Vault economy provider and a console that reads one line at a time (README lists the lines).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    private final Player steve;
    private final CommandSender console;
    private Map<?, ?> permissions = Map.of();
    private JavaPlugin plugin;
    private boolean running = true;
    private long waitTicks;

    // The world border's size comes from the system property standin.border-size.
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        double border = Double.parseDouble(System.getProperty("standin.border-size", "59999968"));
        for (World world : new World[] {
                new World("world", Material.GRASS_BLOCK, Material.WATER, Material.CACTUS, border),
                new World("world_nether", Material.NETHERRACK, Material.LAVA, Material.MAGMA_BLOCK, border),
                new World("world_the_end", Material.END_STONE, Material.LAVA, Material.FIRE, border)}) {
            worlds.put(world.getName(), world);
        }
        steve = new Player("Steve", getWorld("world").getSpawnLocation(), out, this::permissionDefault);
        PlainTextComponentSerializer plain = PlainTextComponentSerializer.plainText();
        console = new CommandSender() {
            @Override public boolean hasPermission(String name) { return true; }
            @Override public void sendMessage(Component message) { out.println(plain.serialize(message)); }
        };
        servicesManager.register(Economy.class, new Economy() {
            @Override
            public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

            // A withdrawal above the balance is refused and changes nothing.
            @Override
            public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                double balance = getBalance(player);
                if (amount > balance) return new EconomyResponse(0, balance, false);
                setBalance(player, balance - amount);
                return new EconomyResponse(amount, balance - amount, true);
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        new Server(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
        System.exit(0);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public World getWorld(String name) { return worlds.get(name); }
    public Player getPlayer(UUID id) { return steve.isOnline() && steve.getUniqueId().equals(id) ? steve : null; }
    public Player getPlayerExact(String name) { return steve.isOnline() && steve.getName().equalsIgnoreCase(name) ? steve : null; }

    // Enables the plug-in, then ticks until the line stop or the end of input, and disables it.
    public void run(BufferedReader input) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = input.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // The end of input, as far as the console goes.
            }
            lines.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        enable();
        while (running) {
            long start = System.nanoTime();
            scheduler.tick();
            if (waitTicks > 0) waitTicks--;
            while (running && waitTicks == 0 && !lines.isEmpty()) handle(lines.poll());
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
        // Only onDisable runs here, unlike Bukkit, which on disable also cancels the plug-in's
        // tasks and unregisters its listeners and services.
        plugin.onDisable();
    }

    private void enable() throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.keySet().forEach(command -> commands.put(command.toString(), new PluginCommand()));
        }
        if (description.get("permissions") instanceof Map<?, ?> declared) permissions = declared;
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
    }

    // plugin.yml's default for a node: default true gives it to everyone, anything else to ops alone.
    private boolean permissionDefault(String node) {
        return permissions.get(node) instanceof Map<?, ?> permission && Boolean.TRUE.equals(permission.get("default"));
    }

    private void setBalance(OfflinePlayer player, double balance) {
        balances.put(player.getUniqueId(), balance);
        out.println("[" + player.getName() + " balance] " + balance);
    }

    private void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "click" -> click(Integer.parseInt(words[1]), words.length > 2 && words[2].equals("own"));
                case "move", "look" -> {
                    Location from = steve.getLocation();
                    Location to = words[0].equals("look") ? from : new Location(from.getWorld(), from.getX() + 1, from.getY(), from.getZ());
                    pluginManager.callEvent(new PlayerMoveEvent(steve, from, to));
                    // Steve moves even when a listener cancelled the event, unlike Bukkit, which
                    // sends a player whose move was cancelled back to where he was.
                    steve.setLocation(to);
                }
                case "damage" -> pluginManager.callEvent(new EntityDamageEvent(steve));
                case "quit" -> {
                    steve.setOnline(false);
                    pluginManager.callEvent(new PlayerQuitEvent(steve));
                    out.println("Steve left the game");
                }
                case "join" -> {
                    steve.setOnline(true);
                    out.println("Steve joined the game");
                }
                case "op", "deop" -> steve.setOp(words[0].equals("op"));
                case "perm" -> steve.setPermission(words[1], Boolean.parseBoolean(words[2]));
                case "money" -> setBalance(steve, Double.parseDouble(words[1]));
                case "wait" -> waitTicks = Math.round(Double.parseDouble(words[1]) * 20);
                case "stop" -> running = false;
                default -> {
                    // "/name ..." is Steve's command, "name ..." the console's.
                    boolean byPlayer = words[0].startsWith("/");
                    String label = byPlayer ? words[0].substring(1) : words[0];
                    PluginCommand command = commands.get(label);
                    if (command == null) {
                        out.println("Unknown command: " + line);
                    } else {
                        // Unlike Bukkit, the stub resolves no aliases, skips the command's
                        // permission test from plugin.yml and ignores a false result, which Bukkit
                        // answers with the usage.
                        command.getExecutor().onCommand(byPlayer ? steve : console, command, label, Arrays.copyOfRange(words, 1, words.length));
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Console line failed: " + line, e);
        }
    }

    // With "own", Steve clicks the slot of his own inventory below the window.
    private void click(int slot, boolean own) {
        InventoryView view = steve.getOpenInventory();
        if (view == null) {
            out.println("Steve has no window open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, steve, own ? view.getBottomInventory() : view.getTopInventory(), slot);
        pluginManager.callEvent(event);
        out.println("[click " + slot + (own ? " own" : "") + "] " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }
}
