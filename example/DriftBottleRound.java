// The start: plays the host (the game and NeoForge, stood in for by stubs/) for one round of the
// mod. It boots the mod on both sides, starts the drift relay stand-in on a loopback port with
// the config pointing at it, and lets two players write, send, fish, read and answer a bottle.
// Every chat line, title and log line is printed as it happens.

import driftrelay.DriftRelay;

import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public class DriftBottleRound {
    public static void main(String[] args) throws Exception {
        DriftRelay relay = new DriftRelay(0).start();
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "cb_custom-common.toml"), "bottleServiceUrl = \"" + relay.url()
                + "\"\ndriftRelayUrl = \"" + relay.url() + "\"\nbackendUrl = \"" + relay.url() + "\"\n");
        ModLoader.load(Dist.CLIENT, "Alex");
        MinecraftServer server = new MinecraftServer(1);
        ServerLevel level = server.overworld();
        server.run(() -> {
            level.fill(new BlockPos(-16, 60, -16), new BlockPos(16, 62, 16), Blocks.WATER.defaultBlockState());
            level.setBiome(-16, -16, 16, 16, Biomes.OCEAN);
        });
        ServerPlayer alex = server.login("Alex");
        ServerPlayer bea = server.login("Bea");
        await(() -> alex.messages.size() == 1 && bea.messages.size() == 1);

        step("Alex writes a letter with the empty drift bottle");
        server.run(() -> alex.getInventory().add(new ItemStack(ItemRegistry.EMPTY_DRIFT_BOTTLE.get())));
        alex.useItem(InteractionHand.MAIN_HAND);
        fillLetter();
        server.run(() -> { });
        System.out.println("Alex holds a " + alex.getMainHandItem().getHoverName().getString() + ": "
                + alex.getMainHandItem().get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()));

        step("Alex throws it into the ocean");
        alex.drop(true);
        server.tick(1);
        await(() -> alex.messages.size() == 2);

        step("Bea fishes with the test fishing rod");
        server.run(() -> bea.getInventory().add(new ItemStack(ItemRegistry.TEST_FISHING_ROD.get())));
        bea.useItem(InteractionHand.MAIN_HAND);
        bea.useItem(InteractionHand.MAIN_HAND);
        await(() -> server.call(() -> level.getEntities().stream().anyMatch(DriftBottleRound::isFishedBottle)));
        server.run(() -> level.getEntities().stream().filter(DriftBottleRound::isFishedBottle).toList()
                .forEach(e -> ((ItemEntity) e).playerTouch(bea)));
        server.run(() -> bea.getInventory().selected = 1);

        step("Bea reads it");
        bea.useItem(InteractionHand.MAIN_HAND);
        Minecraft.getInstance().renderScreen().forEach(line -> System.out.println("  | " + line));

        step("Bea replies through the view screen");
        Minecraft.getInstance().screen.click("cb_custom.screen.reply");
        fillLetter();
        server.run(() -> { });

        step("Bea throws it back");
        bea.drop(true);
        server.tick(1);
        await(() -> bea.messages.stream().anyMatch(m -> "cb_custom.message.drift.sent".equals(m.key())));
        server.stop();
        relay.stop();
    }

    private static boolean isFishedBottle(Entity e) {
        return e instanceof ItemEntity item && item.getItem().has(DataComponentRegistry.DRIFT_BOTTLE_ID.get());
    }

    /** Picks the first template, then for each category it offers the first type and word, and confirms. */
    private static void fillLetter() {
        var screen = Minecraft.getInstance().screen;
        for (String label : new String[]{"cb_custom.screen.template.select", "cb_custom.template.", "cb_custom.screen.dict.root"}) {
            screen.click(label);
        }
        var categories = screen.children().stream().map(w -> String.valueOf(w.getMessage().key()))
                .filter(key -> key.startsWith("cb_custom.category.")).toList();
        for (String category : categories) {
            for (String label : new String[]{category, "cb_custom.type.", "cb_custom.word.", "cb_custom.screen.back", "cb_custom.screen.back"}) {
                screen.click(label);
            }
        }
        Minecraft.getInstance().renderScreen().forEach(line -> System.out.println("  | " + line));
        screen.click("cb_custom.screen.confirm");
    }

    private static void step(String what) {
        System.out.println();
        System.out.println("== " + what);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        if (!condition.getAsBoolean()) throw new IllegalStateException("timed out");
    }
}
