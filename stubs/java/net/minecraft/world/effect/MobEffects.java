// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = effect("speed");
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect("slowness");
    public static final Holder<MobEffect> DAMAGE_BOOST = effect("strength");
    public static final Holder<MobEffect> REGENERATION = effect("regeneration");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = effect("resistance");
    public static final Holder<MobEffect> BLINDNESS = effect("blindness");
    public static final Holder<MobEffect> POISON = effect("poison");
    public static final Holder<MobEffect> WEAKNESS = effect("weakness");

    private static Holder<MobEffect> effect(String name) {
        // Unregistered direct holders carrying only a name, whereas Minecraft's effects are
        // registry references.
        return Holder.direct(new MobEffect(name));
    }
}
