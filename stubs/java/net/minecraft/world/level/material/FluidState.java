// Stand-in for Minecraft's FluidState: none, or a water source.
package net.minecraft.world.level.material;

public record FluidState(boolean isEmpty, boolean isSource) {
    public static final FluidState EMPTY = new FluidState(true, false);
    public static final FluidState WATER_SOURCE = new FluidState(false, true);
}
