// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only three sounds, unlike Minecraft's full class.
 */
public class SoundEvents {
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = sound("entity.lightning_bolt.thunder");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = sound("entity.experience_orb.pickup");
    public static final SoundEvent BOOK_PAGE_TURN = sound("item.book.page_turn");

    private static SoundEvent sound(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
