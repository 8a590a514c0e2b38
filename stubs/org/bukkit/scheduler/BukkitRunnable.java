// Stand-in for the Bukkit API: a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
  private BukkitTask task;

  /** Runs this after delay ticks, then every period ticks, until cancelled. */
  public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
    return task = Bukkit.getServer().runTaskTimer(this, delay, period);
  }

  public synchronized void cancel() {
    // Cancelling before scheduling throws NullPointerException; Bukkit throws
    // IllegalStateException.
    task.cancel();
  }
}
