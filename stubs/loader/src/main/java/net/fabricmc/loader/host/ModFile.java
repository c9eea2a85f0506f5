// Stand-in for Fabric Loader's mod discovery (CrashGuard build): reads every fabric.mod.json on the class path.
package net.fabricmc.loader.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Mod metadata read straight from each fabric.mod.json on the class path, with the record serving
 * as both container and metadata; discovery does not check the schema, dependencies or nested jars
 * as Fabric Loader does.
 */
public record ModFile(String id, String name, String version, Map<String, List<String>> entrypoints,
        List<String> mixinConfigs) implements ModContainer, ModMetadata {

    /** The mods always present: the game, Java and the loader itself. */
    public static List<ModFile> builtIns() {
        // The game's version is fixed here, where Fabric Loader reads it from the game jar.
        return List.of(new ModFile("minecraft", "Minecraft", "26.2", Map.of(), List.of()),
                new ModFile("java", "Java", System.getProperty("java.version"), Map.of(), List.of()),
                new ModFile("fabricloader", "Fabric Loader", "0.0.0+crashguard-stand-in", Map.of(), List.of()));
    }

    /** Every fabric.mod.json that the class loader can see, in class path order. */
    public static List<ModFile> discover(ClassLoader loader) {
        List<ModFile> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                    Map<String, List<String>> entrypoints = new HashMap<>();
                    if (json.has("entrypoints")) {
                        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                            entrypoints.put(entry.getKey(), strings(entry.getValue(), "value"));
                        }
                    }
                    String id = json.get("id").getAsString();
                    mods.add(new ModFile(id, json.has("name") ? json.get("name").getAsString() : id,
                            json.get("version").getAsString(), entrypoints, strings(json.get("mixins"), "config")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read fabric.mod.json files", e);
        }
        return mods;
    }

    private static List<String> strings(JsonElement element, String objectKey) {
        List<String> result = new ArrayList<>();
        if (element instanceof JsonArray array) {
            for (JsonElement item : array) {
                result.add(item.isJsonObject() ? item.getAsJsonObject().get(objectKey).getAsString() : item.getAsString());
            }
        }
        return result;
    }

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Version getVersion() {
        return () -> version;
    }
}
