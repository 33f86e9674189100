// Stand-in host (not Minecraft or Forge): loads the whispers mod the way Forge would (classes, buses, configs, lifecycle).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
        // like Forge's scan data: the annotations are read from the class files, and only the @Mod class, the
        // subscribers for this dist and the classes with @CapabilityInject fields are loaded
        String modClassName = null;
        Map<String, String> subscribers = new LinkedHashMap<>(); // class name -> bus name
        List<String[]> injectFields = new ArrayList<>(); // {class name, field name}
        for (String name : findClassNames(cl, MOD_PACKAGE)) {
            ClassAnnotations scan = scan(cl, name);
            if (scan == null) {
                continue;
            }
            Map<String, Object> mod = scan.onClass.get(descriptor(Mod.class));
            if (mod != null && MOD_ID.equals(mod.get("value"))) {
                modClassName = name;
            }
            Map<String, Object> sub = scan.onClass.get(descriptor(Mod.EventBusSubscriber.class));
            if (sub != null && MOD_ID.equals(sub.getOrDefault("modid", "")) && forDist(sub.get("value"), dist)) {
                subscribers.put(name, (String) sub.getOrDefault("bus", Mod.EventBusSubscriber.Bus.FORGE.name()));
            }
            for (Map.Entry<String, Map<String, Map<String, Object>>> field : scan.onFields.entrySet()) {
                if (field.getValue().containsKey(descriptor(CapabilityInject.class))) {
                    injectFields.add(new String[] {name, field.getKey()});
                }
            }
        }
        if (modClassName == null) {
            throw new IllegalStateException("no class annotated @Mod(\"" + MOD_ID + "\") under " + MOD_PACKAGE);
        }

        ModLoadingContext.get().setActiveModId(MOD_ID);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Class<?> modClass = loadClass(cl, modClassName);
        if (modClass == null) {
            throw new IllegalStateException("cannot load " + modClassName);
        }
        construct(modClass);

        for (Map.Entry<String, String> sub : subscribers.entrySet()) {
            Class<?> c = loadClass(cl, sub.getKey());
            if (c != null) {
                boolean onModBus = Mod.EventBusSubscriber.Bus.MOD.name().equals(sub.getValue());
                (onModBus ? modBus : MinecraftForge.EVENT_BUS).register(c);
                LOG.debug("Registered {} on the {} bus", c.getName(), sub.getValue());
            }
        }

        for (String[] target : injectFields) {
            Class<?> c = loadClass(cl, target[0]);
            try {
                if (c != null) {
                    CapabilityManager.INSTANCE.addInjectTarget(c.getDeclaredField(target[1]));
                }
            } catch (NoSuchFieldException | LinkageError e) {
                LOG.warn("Cannot inject {}.{}: {}", target[0], target[1], e.toString());
            }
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
        // Real Forge also dispatches InterModEnqueueEvent and InterModProcessEvent between the
        // side setup and load complete. This loader posts neither, so handlers for them never run
        // here.
        modBus.post(new FMLLoadCompleteEvent());
        Out.line("[host] " + summary());
    }

    private static void construct(Class<?> modClass) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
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
            // Forge reads SERVER configs only when a server starts, from the world's serverconfig
            // folder. Here they are read at mod load, from serverconfig under the run folder.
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

    /** A subscriber's dists: all when the annotation leaves `value` at its default. */
    private static boolean forDist(Object dists, Dist dist) {
        return dists == null || ((List<?>) dists).contains(dist.name());
    }

    private static String descriptor(Class<?> annotation) {
        return "L" + annotation.getName().replace('.', '/') + ";";
    }

    /** Loaded, not initialized (the mod's own code initializes it on first use); null if it cannot be loaded. */
    private static Class<?> loadClass(ClassLoader cl, String name) {
        try {
            return Class.forName(name, false, cl);
        } catch (ClassNotFoundException | LinkageError e) {
            LOG.warn("Skipping class {}: {}", name, e.toString());
            return null;
        }
    }

    /** The annotations of a class read from its class file, without loading it; null if it cannot be read. */
    private static ClassAnnotations scan(ClassLoader cl, String className) {
        try (InputStream in = cl.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return ClassAnnotations.read(bytes.toByteArray());
        } catch (IOException | RuntimeException e) {
            LOG.warn("Cannot read class {}: {}", className, e.toString());
            return null;
        }
    }

    /** Class names under the package, from each classpath directory or jar that holds it. */
    static List<String> findClassNames(ClassLoader cl, String pkg) {
        TreeSet<String> names = new TreeSet<>();
        try {
            for (String n : findResourceNames(cl, pkg.replace('.', '/'))) {
                if (n.endsWith(".class")) {
                    names.add(n.substring(0, n.length() - ".class".length()).replace('/', '.'));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot list classes of " + pkg, e);
        }
        return new ArrayList<>(names);
    }

    /** Paths of the files under dir, from each classpath directory or jar that holds it. */
    public static List<String> findResourceNames(ClassLoader cl, String dir) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = cl.getResources(dir);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                Path base = Paths.get(url.toURI());
                try (Stream<Path> walk = Files.walk(base)) {
                    walk.filter(Files::isRegularFile).forEach(p ->
                            names.add(dir + "/" + base.relativize(p).toString().replace(File.separatorChar, '/')));
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                conn.setUseCaches(false);
                try (JarFile jar = conn.getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        if (n.startsWith(dir + "/")) {
                            names.add(n);
                        }
                    }
                }
            }
        }
        return names;
    }
}
