// Stand-in for Minecraft's Enchantment: its description and its effect components, loaded from
// data/*/enchantment/*.json.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description, Map<DataComponentType<?>, Object> effects) {
}
