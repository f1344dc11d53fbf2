// Stand-in for Minecraft's LivingEntity: health, effects, hands and using an item (eating,
// drinking) until the host finishes the use.
package net.minecraft.world.entity;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.slf4j.Logger;

public abstract class LivingEntity extends Entity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private float health;
    private DamageSource lastDamageSource;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    protected ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.health = maxHealth;
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public float getHealth() { return health; }

    public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    public DamageSources damageSources() { return level().damageSources(); }

    /**
     * Takes the full amount straight off health, with none of Minecraft's armour, resistance, hurt
     * cooldown or damage events.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || !isAlive()) return false;
        health = Math.max(0, health - amount);
        lastDamageSource = source;
        LOGGER.info("{} took {} {} damage, health {}", getName().getString(), amount, source.getMsgId(), health);
        return true;
    }

    /**
     * Always replaces any instance of the same effect and reports success, and durations never
     * count down here; Minecraft merges with the existing instance and can refuse.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public List<MobEffectInstance> getActiveEffects() { return List.copyOf(effects.values()); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    /**
     * Always empty here, unlike Minecraft's armour slots.
     */
    public Iterable<ItemStack> getArmorSlots() { return List.of(); }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usingHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    /** Host: the use runs its full time; the item is eaten or drunk and Finish is posted. */
    public void completeUsingItem() {
        if (useItem.isEmpty()) return;
        ItemStack used = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0, result)).getResultStack();
        if (result != useItem) setItemInHand(usingHand, result);
        useItem = ItemStack.EMPTY;
    }
}
