/*
 * Drives every test from static state. The mod is loaded once for the client dist, and start
 * replaces any earlier server and relay, writes a config that points the mod's URL keys at the new
 * relay, reloads it and creates a server. Helpers hand work to that server with run, poll for
 * conditions with await, and read a player's messages under a lock on its list. Server and relay
 * are null until start runs.
 */
package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import driftrelay.DriftRelay;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod booted once in the stand-in host (client dist), and for each test a fresh relay
 * stand-in with the config pointing at it and a fresh server.
 */
final class TestHost {
    /**
     * A load failure becomes ExceptionInInitializerError, after which every use of TestHost fails
     * with NoClassDefFoundError.
     */
    static final ModLoader LOADER;
    static DriftRelay relay;
    static MinecraftServer server;

    static {
        try {
            LOADER = ModLoader.load(Dist.CLIENT, "Dev");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static ModContainer mod() { return LOADER.getContainer(cbcustom.MODID); }

    /** A new relay and server, with the given extra config lines. */
    static MinecraftServer start(String config) {
        // Each test gets a relay with no bottles, whose ids start at 1 again; port 0 lets the
        // system pick a free port, which url() then reports.
        if (server != null) server.stop();
        if (relay != null) relay.stop();
        relay = new DriftRelay(0).start();
        config(config);
        return server = new MinecraftServer(7);
    }

    static MinecraftServer start() { return start(""); }

    static void config(String lines) {
        String url = relay.url();
        try {
            Files.createDirectories(Path.of("config"));
            StringBuilder toml = new StringBuilder(lines + "\n");
            // A key named anywhere in the extra lines, even inside a value, is left to those
            // lines; the other keys point at the relay. The file is rewritten on each call, so
            // extra lines from an earlier call are dropped.
            for (String key : new String[]{"bottleServiceUrl", "driftRelayUrl", "backendUrl"}) {
                if (!lines.contains(key)) toml.append(key).append(" = \"").append(url).append("\"\n");
            }
            Files.writeString(Path.of("config", "cb_custom-common.toml"), toml);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        mod().getConfigs().forEach(ModConfig::load);
    }

    static ServerLevel level() { return server.overworld(); }

    /** Fills the square around 0, 0 up to y 62 with a block, in a biome. */
    static void ground(int radius, net.minecraft.world.level.block.Block block, ResourceKey<Biome> biome) {
        // Radius 30 covers x and z from -30 to 30, 61 by 61 blocks, at y 62.
        server.run(() -> {
            level().fill(new BlockPos(-radius, 62, -radius), new BlockPos(radius, 62, radius), block.defaultBlockState());
            level().setBiome(-radius, -radius, radius, radius, biome);
        });
    }

    static ServerPlayer login(String name) {
        ServerPlayer p = server.login(name);
        await(() -> !p.messages.isEmpty());
        return p;
    }

    static void give(ServerPlayer p, ItemStack stack) {
        server.run(() -> p.getInventory().add(stack));
    }

    static void await(BooleanSupplier condition) {
        // At most 200 polls 25 ms apart, about 5 seconds, then one final check, so a condition
        // that turns true during the last sleep still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /** Lets the server thread run what was handed to it so far. */
    static void sync() { server.run(() -> { }); }

    static long count(ServerPlayer p, String key) {
        // Keys must match exactly: callers pass the full key, while said adds the
        // cb_custom.message. prefix.
        synchronized (p.messages) {
            return p.messages.stream().filter(m -> key.equals(m.key())).count();
        }
    }

    static boolean said(ServerPlayer p, String key) { return count(p, "cb_custom.message." + key) > 0; }

    static Component last(ServerPlayer p) {
        synchronized (p.messages) {
            // With no messages the index is -1 and get throws.
            return p.messages.get(p.messages.size() - 1);
        }
    }

    /** A request to the relay stand-in, as another client of it would make. */
    static String relay(String method, String path, String body) {
        try {
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(relay.url() + path));
            b.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            // The body comes back whatever the status, so a relay error arrives as its JSON text;
            // send failures become IllegalStateException.
            return HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A bottle of the item carrying a one-page letter by the author. */
    static ItemStack bottle(net.minecraft.world.item.Item item, String author, String... pages) {
        ItemStack stack = new ItemStack(item);
        // With no pages given, the letter holds the single page "hello".
        stack.set(com.ralbenex.cb_custom.registry.DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(),
                new com.ralbenex.cb_custom.network.DriftMessage(java.util.Optional.empty(), pages.length == 0 ? java.util.List.of("hello") : java.util.List.of(pages), author));
        return stack;
    }

    static void water(int radius, ResourceKey<Biome> biome) { ground(radius, Blocks.WATER, biome); }
}
