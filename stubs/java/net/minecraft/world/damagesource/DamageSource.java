// Stand-in for Minecraft's DamageSource: the kind of damage and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity directEntity, Entity entity) {
    public String getMsgId() { return msgId; }
}
