/*
 * Mod entry point that runs once on load with the mod event bus, hands that bus to the four
 * registries so their entries are registered, and attaches the config spec.
 */
package com.ralbenex.cb_custom;

import com.ralbenex.cb_custom.registry.BlockRegistry;
import com.ralbenex.cb_custom.registry.CreativeTabRegistry;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(cbcustom.MODID)
public class cbcustom {
    public static final String MODID = "cb_custom";
    public static final Logger LOGGER = LogUtils.getLogger();

    public cbcustom(IEventBus modEventBus, ModContainer modContainer) {
        // Register registries
        BlockRegistry.register(modEventBus);
        ItemRegistry.register(modEventBus);
        CreativeTabRegistry.register(modEventBus);
        DataComponentRegistry.register(modEventBus);
        
        // Register config
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
