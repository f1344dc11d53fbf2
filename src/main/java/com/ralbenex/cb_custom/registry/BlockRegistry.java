/*
 * Creates the deferred block register under the cb_custom namespace and attaches it to the mod
 * event bus, so any blocks queued on it get registered.
 */
package com.ralbenex.cb_custom.registry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockRegistry {
    // 方块注册器
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("cb_custom");

    // 注册方法
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
