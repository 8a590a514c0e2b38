// Stand-in for the Bukkit API: plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
  private final Map<String, Object> map;

  public PluginDescriptionFile(InputStream stream) {
    // Unlike Bukkit, nothing is checked on load; a missing key fails later.
    this.map = new Yaml().load(stream);
  }

  public String getName() {
    return map.get("name").toString();
  }

  public String getVersion() {
    return map.get("version").toString();
  }

  public String getMain() {
    return map.get("main").toString();
  }

  @SuppressWarnings("unchecked")
  public Map<String, Object> getCommands() {
    return (Map<String, Object>) map.get("commands");
  }
}
