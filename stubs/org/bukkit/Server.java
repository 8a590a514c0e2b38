// Stand-in for the Bukkit API: the server as the plugin sees it.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public interface Server {
  /** The online player of that name, matched without regard to case, else null. */
  Player getPlayer(String name);

  int broadcastMessage(String message);

  /** Stands in for the scheduler: runs the task after delay ticks, then every period ticks. */
  BukkitTask runTaskTimer(Runnable task, long delay, long period);
}
