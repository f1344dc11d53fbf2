// Stand-in for Minecraft's ServerPlayer, with the host's player actions: each posts the events the
// game posts, first on the client copy where the game acts there too, then on the server thread.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final List<Component> messages = Collections.synchronizedList(new ArrayList<>());
    public final List<Component> titles = Collections.synchronizedList(new ArrayList<>());
    private LocalPlayer client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile, new Inventory());
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void sendSystemMessage(Component message) { show(message, messages); }

    public void show(Component message, List<Component> into) {
        into.add(message);
        System.out.println("[" + getGameProfile().getName() + "] " + message.getString());
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
    }

    /** Host: this player's client copy, made the client's own player. */
    public LocalPlayer client() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return null;
        if (client == null) client = new LocalPlayer(mc.level, this);
        client.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mc.player = client;
        return client;
    }

    /** Host: right-click with the item in a hand, on the client and then on the server. */
    public InteractionResult useItem(InteractionHand hand) {
        LocalPlayer local = client();
        if (local != null) use(local, hand);
        return server.call(() -> use(this, hand));
    }

    private static InteractionResult use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = stack.use(player.level(), player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** Host: throws the selected stack, or one of it. */
    public ItemEntity drop(boolean wholeStack) {
        return server.call(() -> drop(wholeStack ? getInventory().items.set(getInventory().selected, ItemStack.EMPTY)
                : getInventory().getSelected().split(1), false));
    }

    /** Host: puts two stacks into an anvil; the event carries the output and its costs. */
    public AnvilUpdateEvent useAnvil(ItemStack left, ItemStack right) {
        return server.call(() -> NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 0, this)));
    }

    /** Host: crafts from a grid by the recipes the server loaded; the result goes to the inventory. */
    public ItemStack craft(ItemStack... grid) {
        return server.call(() -> {
            ItemStack result = server.findRecipeResult(grid);
            if (result.isEmpty()) return result;
            NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(this, result, new SimpleContainer(grid)));
            for (ItemStack s : grid) s.shrink(1);
            ItemStack taken = result.copy();
            getInventory().add(result);
            return taken;
        });
    }

    /** Host: the player finishes eating or drinking, on the server. */
    @Override
    public void completeUsingItem() {
        server.run(super::completeUsingItem);
    }
}
