package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.logic.BottleEffectHandler;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

import org.junit.jupiter.api.Test;

class BottleEffectsTest {
    private static final Set<Item> FOODS = Set.of(Items.BREAD, Items.COOKED_BEEF, Items.COOKED_MUTTON, Items.BAKED_POTATO,
            Items.COOKED_PORKCHOP, Items.COOKED_CHICKEN, Items.GOLDEN_CARROT);
    private static final Set<Item> ORES = Set.of(Items.COAL, Items.IRON_INGOT, Items.COPPER_INGOT, Items.GOLD_INGOT,
            Items.REDSTONE, Items.LAPIS_LAZULI, Items.DIAMOND, Items.EMERALD);

    private static ServerPlayer onLand(int radius, String name) {
        TestHost.start();
        TestHost.ground(radius, Blocks.GRASS_BLOCK, Biomes.PLAINS);
        return TestHost.login(name);
    }

    private static int total(ServerPlayer p, Set<Item> kinds) {
        return kinds.stream().mapToInt(p.getInventory()::countItem).sum();
    }

    private static long entities(Predicate<Entity> which) {
        return TestHost.server.call(() -> TestHost.level().getEntities().stream().filter(which).count());
    }

    private static void apply(ServerPlayer p, String type) {
        p.titles.clear();
        TestHost.server.run(() -> BottleEffectHandler.applyOnFish(p, "cb_custom:" + type + "_bottle"));
        assertEquals(2, p.titles.size(), type);
    }

    @Test
    void eachThemedBottleSetsOffItsEffect() {
        ServerPlayer p = onLand(90, "Finder");
        apply(p, "food");
        assertTrue(total(p, FOODS) >= 5 && total(p, FOODS) <= 20 && FOODS.stream().filter(f -> p.getInventory().countItem(f) > 0).count() == 1);
        apply(p, "fortune");
        assertTrue(total(p, ORES) >= 5 && total(p, ORES) <= 20);
        TestHost.server.run(() -> {
            java.util.Collections.fill(p.getInventory().items, ItemStack.EMPTY);
            p.getInventory().selected = 8;
            for (Item i : List.of(Items.COAL, Items.STICK, Items.EMERALD, Items.IRON_INGOT, Items.IRON_SWORD, Items.BOW, Items.SHULKER_BOX)) p.getInventory().add(new ItemStack(i));
            p.getInventory().items.set(8, new ItemStack(Items.DIAMOND));
        });
        apply(p, "beggar");
        int left = total(p, Set.of(Items.COAL, Items.STICK, Items.EMERALD, Items.IRON_INGOT));
        assertTrue(left >= 1 && left <= 3, "removed " + (4 - left));
        for (Item kept : List.of(Items.IRON_SWORD, Items.BOW, Items.SHULKER_BOX, Items.DIAMOND)) assertEquals(1, p.getInventory().countItem(kept));

        apply(p, "treasure");
        Matcher at = Pattern.compile("(-?\\d+), (-?\\d+), (-?\\d+)").matcher(TestHost.last(p).getString());
        assertTrue(at.find());
        BlockPos chest = new BlockPos(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)), Integer.parseInt(at.group(3)));
        double dist = Math.hypot(chest.getX() - p.getX(), chest.getZ() - p.getZ());
        assertTrue(dist >= 39 && dist <= 81, "distance " + dist);
        assertEquals(BuiltInLootTables.SIMPLE_DUNGEON, ((ChestBlockEntity) TestHost.level().getBlockEntity(chest)).getLootTable());

        apply(p, "creature");
        assertEquals(1, entities(e -> e instanceof ItemEntity i && (i.getItem().is(Items.FLOWER_POT) || i.getItem().is(Items.COD_BUCKET)
                || i.getItem().is(Items.SALMON_BUCKET) || i.getItem().is(Items.TROPICAL_FISH_BUCKET))));
        apply(p, "weather");
        assertTrue(TestHost.level().isRaining() || TestHost.level().getDayTime() % 24000 == 13000);
        apply(p, "challenge");
        Monster mob = (Monster) TestHost.server.call(() -> TestHost.level().getEntities().stream().filter(e -> e instanceof Monster).findFirst().orElseThrow());
        double mobDist = Math.hypot(mob.getX() - p.getX(), mob.getZ() - p.getZ());
        assertTrue(mobDist >= 3 && mobDist <= 9, "distance " + mobDist);
        assertEquals(3, mob.getActiveEffects().size());
        apply(p, "prank");
        int task = p.getPersistentData().getInt("cb_custom_prank_task");
        assertTrue(task >= 1 && task <= 3);
        assertTrue(TestHost.level().events.stream().filter(e -> e.startsWith("sound minecraft:")).count() >= 7);
    }

    /** Does whichever prank task the player was given. */
    private static void doTask(ServerPlayer p) {
        switch (p.getPersistentData().getInt("cb_custom_prank_task")) {
            case 1 -> TestHost.server.run(() -> new ItemEntity(TestHost.level(), p.getX(), p.getY(), p.getZ(), new ItemStack(Items.DIAMOND)).playerTouch(p));
            case 2 -> p.craft(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT), new ItemStack(Items.STICK));
            default -> {
                p.getFoodData().setFoodLevel(10);
                TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD)));
                p.useItem(InteractionHand.MAIN_HAND);
                p.completeUsingItem();
            }
        }
        TestHost.server.tick(1);
    }

    @Test
    void prankTaskDoneEndsQuietlyAndUndoneTeleportsFar() {
        ServerPlayer doer = onLand(170, "Doer");
        ServerPlayer idler = TestHost.login("Idler");
        for (ServerPlayer p : List.of(doer, idler)) TestHost.server.run(() -> BottleEffectHandler.applyOnFish(p, "cb_custom:prank_bottle"));
        doTask(doer);
        assertTrue(doer.getPersistentData().getBoolean("cb_custom_prank_done"));
        // Sixty seconds pass.
        for (ServerPlayer p : List.of(doer, idler)) p.getPersistentData().putLong("cb_custom_prank_deadline", System.currentTimeMillis() - 1);
        TestHost.server.tick(1);
        assertEquals(0.5, doer.getX());
        double dist = Math.hypot(idler.getX() - 0.5, idler.getZ() - 0.5);
        assertTrue(dist >= 79 && dist <= 161, "distance " + dist);
        assertEquals("[系统]：未完成整蛊事件，已随机传送。", TestHost.last(idler).getString());
        assertFalse(doer.messages.stream().anyMatch(m -> m.getString().equals(TestHost.last(idler).getString())));
        for (ServerPlayer p : List.of(doer, idler)) {
            for (String key : List.of("task", "deadline", "done", "diamond_init")) assertFalse(p.getPersistentData().contains("cb_custom_prank_" + key));
        }
    }
}
