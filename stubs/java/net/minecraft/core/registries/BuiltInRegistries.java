// Stand-in for Minecraft's BuiltInRegistries: the registries that mods fill at registration.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    /**
     * These start empty here; Minecraft's built-in registries come already filled with the vanilla
     * entries.
     */
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<DataComponentType<?>> ENCHANTMENT_EFFECT_COMPONENT_TYPE = new Registry<>(Registries.ENCHANTMENT_EFFECT_COMPONENT_TYPE);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);

    /** The order in which registration fills them. */
    public static final List<Registry<?>> REGISTRIES = List.of(DATA_COMPONENT_TYPE, ENCHANTMENT_EFFECT_COMPONENT_TYPE, BLOCK, ITEM, CREATIVE_MODE_TAB);
}
