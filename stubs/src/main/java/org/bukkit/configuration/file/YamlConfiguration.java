// Stand-in of the Paper API: a configuration parsed from a YAML file with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<?, ?> values) { super(values); }

    // Like Paper, a file that is missing or not valid YAML gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            return new YamlConfiguration(new Yaml().load(reader) instanceof Map<?, ?> map ? map : Map.of());
        } catch (IOException | YAMLException e) {
            Logger.getLogger("Server").severe("Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration(Map.of());
        }
    }
}
