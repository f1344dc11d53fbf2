// Stand-in for Minecraft's MinecraftServer: one level, the players, the data packs on the
// classpath (enchantments, recipes) and a server thread that runs ticks and execute() tasks.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        thread = new Thread(r, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final RegistryAccess registryAccess;
    private final List<Recipe> recipes = new ArrayList<>();

    private record Recipe(List<Item> ingredients, Item result, int count) {
    }

    public MinecraftServer(long seed) {
        overworld = new ServerLevel(this, seed);
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
        forEachData("enchantment", (id, json) -> enchantments.register(id, enchantment(json)));
        forEachData("recipe", (id, json) -> recipes.add(recipe(json)));
        // Only the enchantment registry is present here, unlike Minecraft, whose registry access
        // holds every registry.
        registryAccess = new RegistryAccess(Map.of(Registries.ENCHANTMENT, enchantments));
        ServerLifecycleHooks.handleServerAboutToStart(this);
        run(() -> ServerLifecycleHooks.handleServerStarting(this));
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public void execute(Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                LOGGER.error("Error executing task on Server", t);
            }
        });
    }

    /** Host: runs on the server thread and waits for the answer. */
    public <T> T call(Supplier<T> task) {
        if (isSameThread()) return task.get();
        try {
            return executor.submit(task::get).get();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(e.getCause());
        }
    }

    public void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Host: runs n server ticks. */
    public void tick(int n) {
        run(() -> {
            for (int i = 0; i < n; i++) {
                overworld.tick();
                // Only ServerTickEvent.Post is posted here, while NeoForge also posts
                // ServerTickEvent.Pre before each server tick.
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
            }
        });
    }

    /** Host: a player joins at the top of the column 0, 0. */
    public ServerPlayer login(String name) {
        return call(() -> {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
            player.moveTo(0.5, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0, 0);
            playerList.getPlayers().add(player);
            overworld.addFreshEntity(player);
            LOGGER.info("{} joined the game", name);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            return player;
        });
    }

    public void stop() {
        ServerLifecycleHooks.handleServerStopped(this);
        executor.shutdownNow();
    }

    public ItemStack findRecipeResult(ItemStack... grid) {
        List<Item> items = new ArrayList<>();
        for (ItemStack s : grid) if (!s.isEmpty()) items.add(s.getItem());
        // Shape is ignored here. Both sides are sorted by item id and compared as lists, so a
        // plank above a stick matches a recipe of a stick above a plank, and a grid with one extra
        // stack matches nothing. Minecraft's shaped recipes also check the pattern.
        items.sort(BY_ID);
        for (Recipe r : recipes) {
            if (r.ingredients.equals(items)) return new ItemStack(r.result, r.count);
        }
        return ItemStack.EMPTY;
    }

    private static final Comparator<Item> BY_ID = Comparator.comparing(i -> String.valueOf(BuiltInRegistries.ITEM.getKey(i)));

    private static Item item(JsonElement id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id.getAsString()));
        if (item == null) throw new IllegalStateException("Unknown item " + id);
        return item;
    }

    /** Shapeless recipes list their ingredients, shaped ones a pattern of keys; both match by count. */
    private static Recipe recipe(JsonObject json) {
        List<Item> ingredients = new ArrayList<>();
        if (json.has("pattern")) {
            JsonObject key = json.getAsJsonObject("key");
            for (JsonElement row : json.getAsJsonArray("pattern")) {
                for (char c : row.getAsString().toCharArray()) {
                    if (c != ' ') ingredients.add(item(key.getAsJsonObject(String.valueOf(c)).get("item")));
                }
            }
        } else {
            json.getAsJsonArray("ingredients").forEach(e -> ingredients.add(item(e.getAsJsonObject().get("item"))));
        }
        ingredients.sort(BY_ID);
        JsonObject result = json.getAsJsonObject("result");
        return new Recipe(ingredients, item(result.get("id")), result.has("count") ? result.get("count").getAsInt() : 1);
    }

    /** Each key of "effects" names a registered effect component type; its value is decoded with that type's codec. */
    private static Enchantment enchantment(JsonObject json) {
        Map<DataComponentType<?>, Object> effects = new HashMap<>();
        json.getAsJsonObject("effects").entrySet().forEach(e -> {
            DataComponentType<?> type = BuiltInRegistries.ENCHANTMENT_EFFECT_COMPONENT_TYPE.get(ResourceLocation.parse(e.getKey()));
            if (type == null) throw new IllegalStateException("Unknown enchantment effect component " + e.getKey());
            effects.put(type, type.codec().decode(e.getValue()));
        });
        // Only the description and effects are read here; Minecraft's enchantment files also give
        // weight, costs, slots and supported items, which are ignored.
        return new Enchantment(Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()), effects);
    }

    /** Calls the action for every data/<namespace>/<kind>/<name>.json on the classpath. */
    private static void forEachData(String kind, BiConsumer<ResourceLocation, JsonObject> action) {
        Items.COD.asItem(); // the vanilla items are registered before any recipe names them
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                Path root = ModLoader.pathOf(url);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String[] parts = root.relativize(file).toString().replace('\\', '/').split("/", 3);
                        if (parts.length < 3 || !parts[1].equals(kind)) continue;
                        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            action.accept(ResourceLocation.fromNamespaceAndPath(parts[0], parts[2].replaceAll("\\.json$", "")), JsonParser.parseReader(in).getAsJsonObject());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read data/*/" + kind, e);
        }
    }
}
