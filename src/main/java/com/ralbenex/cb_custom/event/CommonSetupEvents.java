/*
 * Gives the green bottle a dispenser behaviour at common setup: it bonemeals the block in front
 * repeatedly until it no longer accepts bonemeal. If nothing grew, it falls back to the default
 * dispense.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.cbcustom;
import com.ralbenex.cb_custom.registry.ItemRegistry;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = cbcustom.MODID, bus = EventBusSubscriber.Bus.MOD)
public class CommonSetupEvents {
    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        
        // enqueueWork defers the registration to the main thread, since setup events can run in
        // parallel and the dispenser registry is a plain shared map.
        event.enqueueWork(() ->
            DispenserBlock.registerBehavior(ItemRegistry.GREEN_BOTTLE.get(), (source, stack) -> {
                net.minecraft.server.level.ServerLevel level = source.level();
                Direction facing = source.state().getValue(DispenserBlock.FACING);
                // Targets the block directly in front of the dispenser's facing side.
                BlockPos pos = source.pos().relative(facing);
                BlockState state = level.getBlockState(pos);
                boolean success = false;

                if (state.getBlock() instanceof BonemealableBlock) {
                    BlockState current = state;
                    // Caps the loop at 64 bonemeal applications, so a block that stays a valid
                    // target cannot loop forever.
                    int safety = 64;
                    while (safety-- > 0) {
                        if (!(current.getBlock() instanceof BonemealableBlock bm)) break;
                        // Stops as soon as the block is fully grown or otherwise refuses bonemeal;
                        // growth can take several passes, e.g. a sapling through its stages.
                        if (!bm.isValidBonemealTarget(level, pos, current)) break;
                        bm.performBonemeal(level, level.random, pos, current);
                        // State is re-read after each pass because bonemeal can replace the block,
                        // and the next check must see the new one.
                        current = level.getBlockState(pos);
                        success = true;
                    }
                }

                if (success) {
                    level.levelEvent(1505, pos, 15);
                    // On success the stack is returned as is, so no bottle is used up by growing.
                    return stack;
                }
                // Nothing grew, either because the block is not bonemealable or because it was
                // already at full growth, so the bottle is ejected like a normal item.
                return new DefaultDispenseItemBehavior().dispense(source, stack);
            })
        );
    }
}
