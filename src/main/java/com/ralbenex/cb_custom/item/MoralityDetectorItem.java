/*
 * Implements an item whose use makes the server ask an HTTP backend for the user's morality value
 * and report it back in chat. The request goes out asynchronously, so use returns before any
 * answer arrives. Its completion is handed back to the server thread, which sends either the value
 * or a failure message carrying the HTTP status or "ERR". The client side does nothing but return
 * the result.
 */
package com.ralbenex.cb_custom.item;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.logic.DriftJsonUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 演员强制检测器物品类，继承自Item。
 */
public class MoralityDetectorItem extends Item {
    /**
     * 演员强制检测器构造函数
     */
    public MoralityDetectorItem(Properties properties) {
        super(properties);
    }

    /**
     * 获取描述ID
     */
    @Override
    public String getDescriptionId() {
        // Fixed translation key, used instead of the registry-derived one.
        return "cb_custom.item.morality_detector";
    }

    /**
     * 检测器物品的tooltip内容
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The tooltip is an aqua description, a blank spacer and a gold second line.
        tooltipComponents.add(Component.translatable("item.cb_custom.morality_detector.desc1")
                .withStyle(ChatFormatting.AQUA));
        tooltipComponents.add(CommonComponents.EMPTY);
        tooltipComponents.add(Component.translatable("item.cb_custom.morality_detector.desc3")
                .withStyle(ChatFormatting.GOLD));
    }

    /**
     * 右键使用物品时执行，服务端向后端查询玩家的道德值并发送给玩家
     * @param level  当前世界
     * @param player 使用物品的玩家
     * @param hand   使用物品的手
     * @return       表示使用结果的InteractionResultHolder<ItemStack>
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the logical server sends the request, so a single use yields one request and not
        // one per side.
        if (!level.isClientSide()) {
            final String baseUrl = Config.BACKEND_URL.get();
            String name = player.getName().getString();
            // The name is form-encoded, so spaces become '+' and other unsafe characters become
            // %XX. For example, the player "Steve" gives baseUrl + "/players/Steve/morality".
            String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8);
            String url = baseUrl + "/players/" + encoded + "/morality";
            HttpRequest req = HttpRequest.newBuilder(URI.create(url)).GET().build();
            // A new client is created for every use. sendAsync does not block the server tick, and
            // whenComplete runs later on a thread outside the game loop.
            HttpClient.newHttpClient().sendAsync(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                    .whenComplete((resp, err) -> {
                        // Chat messages are sent inside srv.execute so they run on the server
                        // thread. If the level has no server by then, the result is dropped
                        // silently.
                        MinecraftServer srv = level.getServer();
                        if (srv != null) {
                            srv.execute(() -> {
                                if (err == null && resp != null) {
                                    int code = resp.statusCode();
                                    String body = resp.body();
                                    // Any status other than 200, a missing body, or a transport
                                    // error produce the backend-failure message, with the status
                                    // or "ERR".
                                    if (code == 200 && body != null) {
                                        // Only a 200 response with a body is parsed, and the
                                        // extracted integer is shown as decimal text.
                                        int value = DriftJsonUtils.extractJsonIntField(body, "morality");
                                        String text = String.valueOf(value);
                                        if (player instanceof ServerPlayer sp) {
                                            sp.sendSystemMessage(Component.translatable("cb_custom.message.morality.value", text));
                                        }
                                    } else {
                                        if (player instanceof ServerPlayer sp) {
                                            // The failure message carries the raw status, for
                                            // example "404" or "500".
                                            sp.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", String.valueOf(code)));
                                        }
                                    }
                                } else {
                                    if (player instanceof ServerPlayer sp) {
                                        sp.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", "ERR"));
                                    }
                                }
                            });
                        }
                    });
        }
        // Returns immediately without waiting for the backend and without consuming the stack.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
