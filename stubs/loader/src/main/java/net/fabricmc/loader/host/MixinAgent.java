// Stand-in for Fabric Loader's Mixin host (CrashGuard build): a Java agent that has real Mixin transform classes as they load.
package net.fabricmc.loader.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Applies Mixin through a Java agent: premain registers the mixin configs of the mods discovered
 * on the system class loader, moves the environment to the default phase and installs a class-file
 * transformer that runs each loaded class outside the skipped packages through Mixin, while
 * applying() records which mixin went to which class for the summary. Fabric Loader itself applies
 * mixins inside its own class loader, not from a Java agent.
 */
public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/llamalad7/mixinextras/", "com/google/gson/", "com/google/common/", "net/fabricmc/loader/"
    };
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static final Set<String> APPLIED = new CopyOnWriteArraySet<>();
    private static final Map<String, String> PACKAGES = new ConcurrentHashMap<>();
    private static final ThreadLocal<List<String[]>> PENDING = ThreadLocal.withInitial(ArrayList::new);

    private static volatile boolean started;

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) {
        try {
            MixinBootstrap.init();
            for (ModFile mod : ModFile.discover(ClassLoader.getSystemClassLoader())) {
                for (String config : mod.mixinConfigs()) {
                    // Every config is added whatever its side, unlike Fabric Loader, which leaves
                    // out configs whose environment does not match.
                    Mixins.addConfiguration(config);
                    PACKAGES.put(config, mixinPackage(config));
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            if (AgentMixinService.transformerFactory == null) {
                throw new IllegalStateException("Mixin offered no transformer factory");
            }
            IMixinTransformer transformer = AgentMixinService.transformerFactory.createTransformer();
            MixinExtrasBootstrap.init();
            instrumentation.addTransformer(new MixinAgent(transformer));
            started = true;
        } catch (Throwable t) {
            fail("starting Mixin", t);
        }
    }

    /** One line for the launcher: how many mixins were applied and how many failures happened. */
    static String summary() {
        if (!started) {
            return "[Mixin agent] NOT RUNNING: start the JVM with -javaagent:<stubs-loader jar>; no mixin is applied";
        }
        return "[Mixin agent] " + APPLIED.size() + " mixins applied, " + FAILURES.size() + " failures";
    }

    /** Every transformer failure so far, one line each. */
    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    /** Every mixin applied so far, as "mixin -> class". */
    public static Set<String> appliedMixins() {
        return Collections.unmodifiableSet(APPLIED);
    }

    @Override
    public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
            ProtectionDomain domain, byte[] bytes) {
        if (loader == null || internalName == null || redefined != null || skipped(internalName)) {
            return null;
        }
        String name = internalName.replace('/', '.');
        try {
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            for (String[] applied : PENDING.get()) {
                if (applied[0].equals(name)) {
                    System.out.println("[Mixin agent] applied " + applied[1] + " to " + name);
                    APPLIED.add(applied[1] + " -> " + name);
                }
            }
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // A failure is logged and the class loads unpatched, where Fabric Loader lets the
            // error end the class load.
            fail("transforming " + name, t);
            return null;
        } finally {
            PENDING.get().removeIf(applied -> applied[0].equals(name));
        }
    }

    /** Mixin's audit trail calls this as it starts applying a mixin ("config.json:Name from mod ...") to a class. */
    static void applying(String className, String mixin) {
        String config = mixin.substring(0, mixin.indexOf(':'));
        String simpleName = mixin.substring(config.length() + 1).replaceFirst(" from mod .*$", "");
        PENDING.get().add(new String[] {className, PACKAGES.getOrDefault(config, "") + simpleName});
    }

    private static String mixinPackage(String config) throws IOException {
        try (Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonObject json = new Gson().fromJson(in, JsonObject.class);
            return json.has("package") ? json.get("package").getAsString() + "." : "";
        }
    }

    private static boolean skipped(String internalName) {
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static void fail(String what, Throwable t) {
        Throwable root = t;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        FAILURES.add(what + ": " + root);
        System.err.println("[Mixin agent] !!! FAILED " + what + " - the class stays unpatched !!!");
        t.printStackTrace();
    }
}
