// Stand-in for the Minecraft server, and the plugin's start: loads the plugin from plugin.yml,
// keeps the online players, dispatches typed commands, runs the scheduler in ticks and prints
// each message as "[recipient] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server {
  private final PrintStream out;
  private final Sender console = new Sender("CONSOLE", true);
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final List<Task> tasks = new ArrayList<>();
  private final JavaPlugin plugin;
  private long ticks;

  /** Each name is an online player; "+name" is an operator. */
  public StandInServer(PrintStream out, String... names) throws ReflectiveOperationException {
    this.out = out;
    for (String name : names) {
      boolean op = name.startsWith("+");
      Sender player = new Sender(op ? name.substring(1) : name, op);
      players.put(player.name.toLowerCase(), player);
    }
    Bukkit.setServer(this);
    PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
    plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
    plugin.init(description);
    plugin.onEnable();
  }

  /** Runs "name /label args..." as that online player, or "/label args..." as the console. */
  public void dispatch(String line) {
    String[] words = line.trim().split("\\s+");
    CommandSender sender = words[0].startsWith("/") ? console : getPlayer(words[0]);
    int at = sender == console ? 0 : 1;
    if (sender == null || words.length <= at) {
      console.sendMessage("Not understood: " + line);
      return;
    }
    String label = words[at].substring(1);
    if (plugin.getDescription().getCommands().keySet().stream().anyMatch(label::equalsIgnoreCase)) {
      plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length));
    } else {
      sender.sendMessage("Unknown command.");
    }
  }

  public void tick() {
    for (Task task : tasks) {
      if (!task.cancelled && task.next == ticks) {
        task.next += task.period;
        task.runnable.run();
      }
    }
    tasks.removeIf(task -> task.cancelled);
    ticks++;
  }

  /** Ticks until no task is left, then disables the plugin. */
  public void stop() {
    while (!tasks.isEmpty()) {
      tick();
    }
    plugin.onDisable();
  }

  public Player getPlayer(String name) {
    // Only an exact name matches here, ignoring case; Bukkit's getPlayer also matches the shortest
    // online name that begins with the text given.
    return players.get(name.toLowerCase());
  }

  public int broadcastMessage(String message) {
    // Only players receive the broadcast here; a Bukkit server also shows it on the console.
    players.values().forEach(player -> player.sendMessage(message));
    return players.size();
  }

  public BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
    Task task = new Task(runnable, period);
    task.next = ticks + delay;
    tasks.add(task);
    return task;
  }

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(System.out, args);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      server.dispatch(line);
      server.tick();
    }
    server.stop();
  }

  /** An online player, or the console. Operators and the console hold every permission node. */
  private class Sender implements Player {
    private final String name;
    private final boolean op;

    Sender(String name, boolean op) {
      this.name = name;
      this.op = op;
    }

    public void sendMessage(String message) {
      out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
      // Operators pass every node here, while in Bukkit a node whose default is false is refused
      // even to operators.
      return op;
    }

    public Server getServer() {
      return StandInServer.this;
    }

    public String getName() {
      return name;
    }
  }

  private static class Task implements BukkitTask {
    private final Runnable runnable;
    private final long period;
    private long next;
    private boolean cancelled;

    Task(Runnable runnable, long period) {
      this.runnable = runnable;
      this.period = period;
    }

    public void cancel() {
      cancelled = true;
    }
  }
}
