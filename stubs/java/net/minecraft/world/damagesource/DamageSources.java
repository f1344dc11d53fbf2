// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null, null); }

    public DamageSource indirectMagic(Entity cause, Entity owner) { return new DamageSource("indirectMagic", cause, owner); }
}
