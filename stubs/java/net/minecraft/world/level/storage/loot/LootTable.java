// Stand-in for Minecraft's LootTable, named by key only.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
