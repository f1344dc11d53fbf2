package com.ralbenex.cb_custom.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The letter a drift bottle carries: an optional title, its pages (page 0 the letter, replies
 * after it) and the author's name.
 */
public record DriftMessage(Optional<String> title, List<String> pages, String author) {
    public static final Codec<DriftMessage> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("title").forGetter(DriftMessage::title),
            Codec.STRING.listOf().fieldOf("pages").forGetter(DriftMessage::pages),
            Codec.STRING.fieldOf("author").forGetter(DriftMessage::author)
    ).apply(instance, DriftMessage::new));

    public static final StreamCodec<ByteBuf, DriftMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), DriftMessage::title,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), DriftMessage::pages,
            ByteBufCodecs.STRING_UTF8, DriftMessage::author,
            DriftMessage::new);
}
