// Stand-in for Minecraft's Component: chat text, literal or translated through the language.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getString();

    /** The translation key, or null for literal text. */
    String key();

    List<Component> getSiblings();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text);
    }
}
