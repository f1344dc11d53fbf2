// Stand-in for Minecraft's BuiltInLootTables.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    private static final ResourceKey<Registry<LootTable>> LOOT_TABLE = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table"));
    public static final ResourceKey<LootTable> SIMPLE_DUNGEON = ResourceKey.create(LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/simple_dungeon"));
}
