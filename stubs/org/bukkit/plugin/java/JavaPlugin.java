// Stand-in for the Bukkit API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  private PluginDescriptionFile description;

  /** Called by the server once, before onEnable. */
  public final void init(PluginDescriptionFile description) {
    this.description = description;
  }

  public final PluginDescriptionFile getDescription() {
    return description;
  }
}
