// Stand-in for Fabric Loader's FabricLoader (CrashGuard build): the loaded mods, their entrypoints and the game folders.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.fabricmc.loader.host.ModFile;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final List<ModFile> mods = new ArrayList<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
        mods.addAll(ModFile.discover(FabricLoader.class.getClassLoader()));
        mods.addAll(ModFile.builtIns());
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            instance = new FabricLoader(Path.of("run"));
        }
        return instance;
    }

    /** Called by the launcher before any mod code runs: finds the mods for a game folder. */
    public static synchronized FabricLoader load(Path gameDir) {
        instance = new FabricLoader(gameDir);
        return instance;
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.id().equals(id)).findFirst().map(ModContainer.class::cast);
    }

    /** A new instance of every class named under the key (such as "main") in the mods' fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (ModFile mod : mods) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    Class<?> entrypoint = Class.forName(name, true, FabricLoader.class.getClassLoader());
                    entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name + " of mod " + mod.id(), e);
                }
            }
        }
        return entrypoints;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        Path config = gameDir.resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config;
    }
}
