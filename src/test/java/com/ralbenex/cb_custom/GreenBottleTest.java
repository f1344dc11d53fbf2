/*
 * Checks the green bottle in three settings. A dispenser fires it at a block, weather and time of
 * day make a glowing bottle appear near a logged-in player, and a player standing in water while
 * carrying a message bottle gets a hint. Each test starts TestHost and builds the world it needs.
 * It then does world work on the server thread through server.run or server.call and moves time
 * forward with server.tick before asserting on block state, the recorded level events and chat
 * keys. dispenserFacing and stormPlayer hold the setup that several tests share. greenBottles
 * counts the live bottle entities that the drop and spawn checks compare against.
 */
package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class GreenBottleTest {
    /**
     * Places a dispenser at (0,64,0) facing east and the target one block east at (1,64,0). It
     * then puts a single green bottle in slot 4, fires once and returns the block entity so
     * callers can see what stayed in that slot. The whole setup runs inside server.call so that
     * the world writes and the dispense happen on the server thread.
     */
    private static DispenserBlockEntity dispenserFacing(BlockState target) {
        TestHost.start();
        return TestHost.server.call(() -> {
            BlockPos pos = new BlockPos(0, 64, 0);
            TestHost.level().setBlockAndUpdate(pos, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
            TestHost.level().setBlockAndUpdate(pos.relative(Direction.EAST), target);
            DispenserBlockEntity be = (DispenserBlockEntity) TestHost.level().getBlockEntity(pos);
            // Slot 4 is the slot the assertions read back, and it is the only filled slot, so the
            // dispense has to take from it.
            be.setItem(4, new ItemStack(ItemRegistry.GREEN_BOTTLE.get()));
            ((DispenserBlock) Blocks.DISPENSER).dispenseFrom(TestHost.level(), TestHost.level().getBlockState(pos), pos);
            // The block entity is returned after the dispense, so callers see the slot as the
            // dispense left it.
            return be;
        });
    }

    @Test
    void dispenserGrowsTheCropFullyAndKeepsTheBottle() {
        DispenserBlockEntity be = dispenserFacing(Blocks.WHEAT.defaultBlockState());
        // Wheat placed at its default age must reach CropBlock.MAX_AGE after a single dispense,
        // not one growth step.
        assertEquals(CropBlock.MAX_AGE, TestHost.level().getBlockState(new BlockPos(1, 64, 0)).getValue(CropBlock.AGE));
        // A successful growth must record level event 1505, which the drop cases below must not
        // record.
        assertTrue(TestHost.level().events.stream().anyMatch(e -> e.startsWith("levelEvent 1505")));
        // The bottle is not used up: after growing the crop it is still in slot 4.
        assertTrue(be.getItem(4).is(ItemRegistry.GREEN_BOTTLE.get()));
    }

    @Test
    void dispenserDropsTheBottleAtAnythingElse() {
        // Stone and wheat already at age 7 (vanilla wheat's maximum) are both invalid targets, so
        // a fully grown crop must be handled the same way as a non-crop block.
        for (BlockState target : List.of(Blocks.STONE.defaultBlockState(), CropBlock.class.cast(Blocks.WHEAT).defaultBlockState().setValue(CropBlock.AGE, 7))) {
            DispenserBlockEntity be = dispenserFacing(target);
            // On an invalid target the bottle leaves slot 4 and is dropped, which records level
            // event 1000 and no growth event; exactly one live bottle entity must exist in each
            // pass.
            assertTrue(be.getItem(4).isEmpty());
            assertTrue(TestHost.level().events.stream().anyMatch(e -> e.startsWith("levelEvent 1000")));
            assertFalse(TestHost.level().events.stream().anyMatch(e -> e.startsWith("levelEvent 1505")));
            assertEquals(1, greenBottles().size());
        }
    }

    /**
     * Live entities only, so a bottle that has been picked up no longer counts even while an old
     * reference to it still exists.
     */
    private static List<ItemEntity> greenBottles() {
        return TestHost.server.call(() -> TestHost.level().getEntities().stream().filter(e -> e instanceof ItemEntity i
                && i.isAlive() && i.getItem().is(ItemRegistry.GREEN_BOTTLE.get())).map(e -> (ItemEntity) e).toList());
    }

    /**
     * Starts the host with the given config text, lays grass ground in the plains biome, and logs
     * in a player named Storm who the weather spawns are checked against.
     */
    private static ServerPlayer stormPlayer(String config) {
        TestHost.start(config);
        TestHost.ground(25, Blocks.GRASS_BLOCK, Biomes.PLAINS);
        return TestHost.login("Storm");
    }

    @Test
    void thunderWashesUpOneGlowingBottleThatThePlayerPicksUpOnce() {
        // A chance of 1.0 makes a spawn certain once thunder starts, so 200 ticks are enough to
        // find a bottle.
        ServerPlayer p = stormPlayer("thunderBottleChance = 1.0");
        // Arguments are clear time 0, weather time 6000, raining and thundering.
        TestHost.server.run(() -> TestHost.level().setWeatherParameters(0, 6000, true, true));
        TestHost.server.tick(200);
        ItemEntity bottle = greenBottles().get(0);
        // Only horizontal distance counts: the bottle must land between 9 and 21.5 blocks from the
        // player, at any height.
        double dist = Math.hypot(bottle.getX() - p.getX(), bottle.getZ() - p.getZ());
        assertTrue(dist >= 9 && dist <= 21.5, "distance " + dist);
        // The block at y 62 under the bottle must be the laid grass, meaning the bottle landed on
        // that ground.
        assertTrue(TestHost.level().getBlockState(BlockPos.containing(bottle.getX(), 62, bottle.getZ())).is(Blocks.GRASS_BLOCK));
        assertTrue(bottle.hasGlowingTag());
        // The spawn is announced three ways: a chat key containing bottle_spawned, 40 end rod
        // particles and a thunder sound.
        assertTrue(TestHost.said(p, "bottle_spawned"));
        assertTrue(TestHost.level().events.stream().anyMatch(e -> e.startsWith("particles minecraft:end_rod x40")));
        assertTrue(TestHost.level().events.stream().anyMatch(e -> e.startsWith("sound minecraft:entity.lightning_bolt.thunder")));

        // Puts the player on top of the bottle and fills all 36 main inventory slots with full
        // diamond stacks, so pickup has nowhere to go.
        TestHost.server.run(() -> {
            p.moveTo(bottle.getX(), bottle.getY(), bottle.getZ(), 0, 0);
            for (int i = 0; i < 36; i++) p.getInventory().items.set(i, new ItemStack(Items.DIAMOND, 64));
        });
        TestHost.server.tick(200);
        assertTrue(bottle.isAlive(), "a full inventory leaves the bottle on the ground");
        // Freeing one slot lets the pickup happen on the next ticks.
        TestHost.server.run(() -> p.getInventory().items.set(0, ItemStack.EMPTY));
        TestHost.server.tick(200);
        assertFalse(bottle.isAlive());
        assertEquals(1, p.getInventory().countItem(ItemRegistry.GREEN_BOTTLE.get()));
        // Other bottles may have spawned for others, so the count is recorded and must not rise
        // even with thunder still going and a free slot again.
        int left = greenBottles().size();
        TestHost.server.run(() -> p.getInventory().items.set(0, ItemStack.EMPTY));
        TestHost.server.tick(400);
        assertEquals(left, greenBottles().size(), "a player who got one never gets another");
    }

    @Test
    void stormChancesFollowTheConfigAndAClearDayNeverSpawns() {
        // Rain is set to never spawn and clear nights to always spawn, so only the night phase
        // below can produce a bottle.
        ServerPlayer p = stormPlayer("rainBottleChance = 0.0\nclearNightBottleChance = 1.0");
        // Day time 1000 is daytime, so a clear sky must give nothing.
        TestHost.server.run(() -> TestHost.level().setDayTime(1000));
        TestHost.server.tick(200);
        // Rain without thunder, which the rain chance of 0.0 turns off.
        TestHost.server.run(() -> TestHost.level().setWeatherParameters(0, 6000, true, false));
        TestHost.server.tick(200);
        assertTrue(greenBottles().isEmpty());
        TestHost.server.run(() -> {
            // Clear weather at day time 14000, which is night in the vanilla cycle, so the
            // clear-night chance applies.
            TestHost.level().setWeatherParameters(0, 0, false, false);
            TestHost.level().setDayTime(14000);
        });
        TestHost.server.tick(200);
        // Exactly one bottle and one spawn message, even across 200 ticks of clear night.
        assertEquals(1, greenBottles().size());
        assertEquals(1, TestHost.count(p, "cb_custom.message.bottle_spawned"));
    }

    @Test
    void throwHintComesOnceAndAgainAfterLeavingTheWater() {
        TestHost.start();
        // A river of water under the player's spawn, where the throw hint should show.
        TestHost.ground(5, Blocks.WATER, Biomes.RIVER);
        ServerPlayer p = TestHost.login("Hint");
        // Carrying a message bottle in water triggers the hint; 400 ticks in place must still give
        // only one.
        TestHost.give(p, TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), "Hint"));
        TestHost.server.tick(400);
        assertEquals(1, TestHost.count(p, "cb_custom.message.drift.hint_water"));
        // Going to (50,63,50) and then back to (0.5,63,0.5) resets the hint, so it must appear a
        // second time.
        TestHost.server.run(() -> p.moveTo(50, 63, 50, 0, 0));
        TestHost.server.tick(200);
        TestHost.server.run(() -> p.moveTo(0.5, 63, 0.5, 0, 0));
        TestHost.server.tick(200);
        assertEquals(2, TestHost.count(p, "cb_custom.message.drift.hint_water"));
    }
}
