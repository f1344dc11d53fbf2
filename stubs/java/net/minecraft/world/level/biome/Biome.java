// Stand-in for Minecraft's Biome, known by its key.
package net.minecraft.world.level.biome;

public class Biome {
}
