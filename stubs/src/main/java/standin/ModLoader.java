// Stand-in host (not Minecraft or Forge): loads the whispers mod the way Forge would (classes, buses, configs, lifecycle).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.entity.EntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ModLoader {
    public static final String MOD_ID = "whispers";
    private static final String MOD_PACKAGE = "com.draremex";
    private static final Logger LOG = LogManager.getLogger("ModLoader");

    private static boolean loaded;
    private static Object modInstance;

    private ModLoader() {}

    /** Loads the mod: classes, buses, capability fields, configs, registry and lifecycle events (up to load complete). */
    public static synchronized void load(Dist dist) {
        if (loaded) {
            // a second host run in the same JVM (tests): same mod, configs read again from the current run folder
            if (dist != FMLEnvironment.dist) {
                throw new IllegalStateException("mod already loaded for " + FMLEnvironment.dist + ", cannot switch to " + dist);
            }
            loadConfigs(dist);
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = ModLoader.class.getClassLoader();
        }
        // like Forge's scan, only classes whose bytes mention one of the loader's annotations are loaded (never initialized)
        List<Class<?>> classes = new ArrayList<>();
        for (String name : findClassNames(cl, MOD_PACKAGE)) {
            if (!mentionsLoaderAnnotation(cl, name)) {
                continue;
            }
            try {
                classes.add(Class.forName(name, false, cl));
            } catch (ClassNotFoundException | LinkageError e) {
                LOG.warn("Skipping class {}: {}", name, e.toString());
            }
        }
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && MOD_ID.equals(mod.value())) {
                modClass = c;
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("no class annotated @Mod(\"" + MOD_ID + "\") under " + MOD_PACKAGE);
        }
        for (Class<?> c : classes) {
            try {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(CapabilityInject.class)) {
                        CapabilityManager.INSTANCE.addInjectTarget(f);
                    }
                }
            } catch (LinkageError e) {
                LOG.warn("Cannot read fields of {}: {}", c.getName(), e.toString());
            }
        }

        ModLoadingContext.get().setActiveModId(MOD_ID);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modInstance = construct(modClass);

        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !MOD_ID.equals(sub.modid()) || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            LOG.debug("Registered {} on the {} bus", c.getName(), sub.bus());
        }

        loadConfigs(dist);

        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
            fireRegister(modBus, registry);
        }
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
        } else {
            modBus.post(new FMLDedicatedServerSetupEvent());
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLLoadCompleteEvent());
        Out.line("[host] " + summary());
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        }
    }

    /** COMMON and SERVER configs always, CLIENT only with a client: config/<file> or serverconfig/<file> under the run folder. */
    private static void loadConfigs(Dist dist) {
        Path run = Host.runDir();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) {
                continue;
            }
            Path dir = run.resolve(config.getType() == ModConfig.Type.SERVER ? "serverconfig" : "config");
            Path file = dir.resolve(config.getFileName());
            config.getSpec().loadFile(file);
            LOG.info("Loaded {} config from {}", config.getType(), file);
        }
    }

    private static <T> void fireRegister(IEventBus bus, IForgeRegistry<T> registry) {
        bus.post(new RegistryEvent.Register<T>(registry));
    }

    private static String summary() {
        int messages = 0;
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            messages += channel.messageCount();
        }
        int configs = 0;
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getSpec().isLoaded()) {
                configs++;
            }
        }
        int attributes = 0;
        for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
            if (MOD_ID.equals(ForgeRegistries.ENTITIES.getKey(type).func_110624_b())
                    && EntityAttributeCreationEvent.lookup(type) != null) {
                attributes++;
            }
        }
        return "loaded mod " + MOD_ID + ": " + count(ForgeRegistries.BLOCKS) + " blocks, " + count(ForgeRegistries.ITEMS)
                + " items, " + count(ForgeRegistries.ENTITIES) + " entity types (" + attributes + " with attributes), "
                + count(ForgeRegistries.SOUND_EVENTS) + " sounds, " + messages + " messages, "
                + CapabilityManager.INSTANCE.registeredNames().size() + " capabilities, " + configs + " configs";
    }

    private static int count(IForgeRegistry<?> registry) {
        int n = 0;
        for (ResourceLocation key : registry.getKeys()) {
            if (MOD_ID.equals(key.func_110624_b())) {
                n++;
            }
        }
        return n;
    }

    private static final String[] LOADER_ANNOTATIONS = {
        "Lnet/minecraftforge/fml/common/Mod;",
        "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;",
        "Lnet/minecraftforge/common/capabilities/CapabilityInject;"
    };

    private static boolean mentionsLoaderAnnotation(ClassLoader cl, String className) {
        try (InputStream in = cl.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                return false;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String descriptor : LOADER_ANNOTATIONS) {
                if (text.contains(descriptor)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LOG.warn("Cannot read class {}: {}", className, e.toString());
            return false;
        }
    }

    /** Class names under the package, from each classpath directory or jar that holds it. */
    static List<String> findClassNames(ClassLoader cl, String pkg) {
        String dirName = pkg.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = cl.getResources(dirName);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                            String rel = base.relativize(p).toString().replace(File.separatorChar, '/');
                            names.add(pkg + "." + rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                        });
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String n = entries.nextElement().getName();
                            if (n.startsWith(dirName + "/") && n.endsWith(".class")) {
                                names.add(n.substring(0, n.length() - ".class".length()).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot list classes of " + pkg, e);
        }
        return new ArrayList<>(names);
    }
}
