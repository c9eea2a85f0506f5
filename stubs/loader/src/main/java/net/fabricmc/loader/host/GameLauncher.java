// Stand-in for Fabric Loader's game launcher (CrashGuard build): starts the mods and the stand-in game, then runs typed input.
package net.fabricmc.loader.host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Calls the main entrypoints, then the client entrypoints, then fires the client command
 * registration event once, with an empty build context and before any world exists, whereas Fabric
 * API registers client commands on each world join with that world's registries. Game time moves
 * only when this class asks: one frame whenever 50 ms pass without input and five after each typed
 * line, not in a continuous render loop. Typed lines such as click, break or op act on screens,
 * entities and permission levels directly, and a quit line or the end of input exits the process.
 */
public final class GameLauncher {
    private static final String QUIT = "quit";

    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private final FabricClientCommandSource clientSource = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(Component message) {
            minecraft.gui.getChat().addMessage(message);
        }

        @Override
        public void sendError(Component message) {
            minecraft.gui.getChat().addMessage(message);
        }

        @Override
        public Minecraft getClient() {
            return minecraft;
        }
    };
    private Minecraft minecraft;

    private GameLauncher() {
    }

    public static void main(String[] args) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            } finally {
                lines.add(QUIT);
            }
        }, "Input reader");
        reader.setDaemon(true);
        try {
            GameLauncher launcher = start(Path.of(args.length > 0 ? args[0] : "run"));
            reader.start();
            while (true) {
                String line = lines.poll(50, TimeUnit.MILLISECONDS);
                if (line == null) {
                    launcher.runFrames(1);
                } else {
                    launcher.handle(line);
                    if (line.trim().equals(QUIT)) {
                        System.exit(0);
                    }
                }
            }
        } catch (Throwable t) {
            System.out.flush();
            System.err.println("Minecraft crashed");
            t.printStackTrace();
            System.exit(1);
        }
    }

    public static GameLauncher start(Path gameDir) {
        FabricLoader loader = FabricLoader.load(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        GameLauncher launcher = new GameLauncher();
        ClientCommandRegistrationCallback.EVENT.invoker().register(launcher.clientCommands, new CommandBuildContext() {
        });
        launcher.minecraft = new Minecraft(gameDir.toFile());
        launcher.minecraft.openWorld();
        System.out.println(MixinAgent.summary());
        return launcher;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public void runFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            minecraft.runTick(true);
        }
    }

    /** Runs one typed line, then 5 frames; returns everything printed meanwhile (it is printed as well). */
    public String handle(String line) {
        PrintStream console = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                captured.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        try {
            run(line.trim());
            runFrames(line.trim().equals(QUIT) ? 0 : 5);
        } finally {
            System.setOut(console);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private void run(String line) {
        String word = line.split(" ")[0];
        String rest = line.substring(word.length()).trim();
        Screen screen = minecraft.gui.screen();
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (line.isEmpty() || word.equals(QUIT)) {
            return;
        } else if (screen == null && List.of("click", "esc", "scroll").contains(word)) {
            System.out.println("No screen is open");
        } else if (server == null && List.of("entities", "break", "op").contains(word)) {
            System.out.println("No world is open");
        } else if (line.startsWith("/")) {
            command(line.substring(1), server);
        } else if (word.equals("click")) {
            click(screen, rest);
        } else if (word.equals("esc")) {
            screen.onClose();
        } else if (word.equals("scroll")) {
            screen.mouseScrolled(minecraft.width() / 2.0, minecraft.height() / 2.0, 0, Double.parseDouble(rest));
        } else if (word.equals("size")) {
            String[] size = rest.split(" ");
            minecraft.resize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        } else if (word.equals("screen")) {
            System.out.println(screen == null ? "No screen (in game)" : screen.getClass().getName());
            minecraft.lastFrameText().forEach(System.out::println);
        } else if (word.equals("clipboard")) {
            System.out.println("Clipboard: " + minecraft.keyboardHandler.getClipboard());
        } else if (word.equals("join")) {
            if (server == null) {
                minecraft.openWorld();
            } else {
                System.out.println("A world is already open");
            }
        } else if (word.equals("entities")) {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                System.out.println(entity.getId() + " " + entity.getType().builtInRegistryHolder().key().identifier()
                        + " " + entity.getUUID() + " " + entity.position());
            }
        } else if (word.equals("break")) {
            breakEntity(rest);
        } else if (word.equals("op")) {
            serverPlayer(server).setPermissionLevel(Integer.parseInt(rest));
            System.out.println("Permission level set to " + rest);
        } else {
            System.out.println("Unknown input: " + line);
        }
    }

    private void command(String command, IntegratedServer server) {
        if (clientCommands.canExecute(command, clientSource)) {
            try {
                clientCommands.execute(command, clientSource);
            } catch (CommandSyntaxException e) {
                clientSource.sendError(Component.literal(e.getMessage()));
            }
        } else if (server == null) {
            System.out.println("No world is open");
        } else {
            server.getCommands().performPrefixedCommand(serverPlayer(server).createCommandSourceStack(), command);
        }
    }

    private void click(Screen screen, String label) {
        for (Object child : screen.children()) {
            if (child instanceof Button button && button.getMessage().getString().equalsIgnoreCase(label)) {
                System.out.println(button.active ? "Clicked " + label : "Button " + label + " is inactive");
                button.onPress();
                return;
            }
        }
        System.out.println("No button " + label + " on " + screen.getClass().getSimpleName());
    }

    private void breakEntity(String uuid) {
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity.getUUID().toString().equalsIgnoreCase(uuid)) {
                entity.breakNextTick();
                System.out.println("Entity " + uuid + " breaks on its next tick");
                return;
            }
        }
        System.out.println("No entity with UUID " + uuid);
    }

    private static ServerPlayer serverPlayer(IntegratedServer server) {
        return server.getPlayerList().getPlayers().get(0);
    }
}
