// Stand-in for FML's mod loading: finds each mod by its META-INF/neoforge.mods.toml, constructs
// its @Mod classes, subscribes its @EventBusSubscriber classes (mod-bus events on the mod bus,
// the rest on the game bus), then fires registration, payload registration and the setup events.
package net.neoforged.fml;

import com.moandjiezana.toml.Toml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    private final List<ModContainer> containers = new ArrayList<>();

    /** Loads every mod on the classpath for a dist; on the client the game client starts first. */
    public static ModLoader load(Dist dist, String accountName) throws Exception {
        if (dist == Dist.CLIENT) new Minecraft(new User(accountName));
        ModLoader loader = new ModLoader();
        for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path toml = pathOf(url);
            // Reads only the first [[mods]] table of each file; NeoForge loads every mod that a
            // neoforge.mods.toml lists.
            String modId = new Toml().read(Files.readString(toml)).getTables("mods").get(0).getString("modId");
            ModContainer container = new ModContainer(modId, BusBuilder.builder().markerType(IModBusEvent.class).build());
            loader.containers.add(container);
            Language.addNamespace(modId);
            List<Class<?>> classes = scan(toml.getParent().getParent());
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(dist)) construct(c, container, dist);
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && Arrays.asList(sub.value()).contains(dist)) subscribe(c, container.getEventBus());
            }
        }
        for (var registry : BuiltInRegistries.REGISTRIES) loader.post(new RegisterEvent(registry));
        loader.post(new RegisterPayloadHandlersEvent());
        loader.setup(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) loader.setup(new FMLClientSetupEvent());
        return loader;
    }

    public List<ModContainer> getContainers() { return containers; }

    public ModContainer getContainer(String modId) {
        return containers.stream().filter(c -> c.getModId().equals(modId)).findFirst().orElseThrow();
    }

    private void post(Event event) {
        containers.forEach(c -> c.getEventBus().post(event));
    }

    /**
     * Posts to each mod's bus in turn on the calling thread; FML dispatches setup events to mods
     * in parallel and then runs the queued work.
     */
    private void setup(ParallelDispatchEvent event) {
        post(event);
        event.runQueuedWork();
    }

    /** The file-system path of a classpath resource, in a directory or a jar. */
    public static Path pathOf(URL url) throws Exception {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
            }
        }
        return Path.of(uri);
    }

    private static List<Class<?>> scan(Path root) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(f).toString().replace('\\', '/').replace('/', '.').replaceAll("\\.class$", "");
                if (!name.equals("module-info")) classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static void construct(Class<?> c, ModContainer container, Dist dist) throws Exception {
        // Takes the first public constructor and hands the Dist to every parameter that is neither
        // a bus nor the container; FML requires exactly one public constructor and rejects any
        // other parameter type.
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = Arrays.stream(ctor.getParameterTypes())
                .map(t -> t == IEventBus.class ? container.getEventBus() : t == ModContainer.class ? container : dist)
                .toArray();
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ex ? ex : e;
        }
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
            if (a == null || !Modifier.isStatic(m.getModifiers())) continue;
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            bus.addListener(a.priority(), a.receiveCanceled(), type, event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
