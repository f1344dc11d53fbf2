// Stand-in for Minecraft's CreativeModeTab: a title, an icon and the items its generator lists
// when the tab is built.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Builder b) {
        iconGenerator = b.icon;
        displayItemsGenerator = b.generator;
    }

    public static Builder builder() { return new Builder(); }

    /**
     * Calls the supplier on every call, whereas Minecraft caches the icon.
     */
    public ItemStack getIconItem() { return iconGenerator.get(); }

    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // Duplicates and counts other than one are kept here, whereas Minecraft rejects both.
        displayItemsGenerator.accept(parameters, items::add);
        displayItems = items;
    }

    public List<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        /**
         * The title is ignored here, whereas Minecraft shows it on the tab.
         */
        public Builder title(Component title) { return this; }

        /**
         * Tab ordering is ignored here.
         */
        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) { return this; }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }
}
