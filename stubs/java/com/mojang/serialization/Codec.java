// Stand-in for DataFixerUpper's Codec: encodes values to JSON and decodes them back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * DataFixerUpper's Codec encodes through any DynamicOps format and reports failure as a
 * DataResult. This stub works only on Gson JSON and lets failures surface as exceptions, such as
 * the IllegalArgumentException from fieldOf for a missing key.
 */
public interface Codec<A> {
    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            public JsonElement encode(A value) { return encoder.apply(value); }
            public A decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

    static <A> Codec<A> unit(A value) {
        return of(v -> new JsonObject(), json -> value);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(map -> {
            JsonObject o = new JsonObject();
            map.forEach((k, v) -> o.add(keys.encode(k).getAsString(), values.encode(v)));
            return o;
        }, json -> {
            Map<K, V> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(keys.decode(new JsonPrimitive(e.getKey())), values.decode(e.getValue())));
            return map;
        });
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray a = new JsonArray();
            list.forEach(v -> a.add(encode(v)));
            return a;
        }, json -> {
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decode(e)));
            return list;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            public void encode(A value, JsonObject into) { into.add(name, Codec.this.encode(value)); }
            public A decode(JsonObject from) {
                if (!from.has(name)) throw new IllegalArgumentException("No key " + name + " in " + from);
                return Codec.this.decode(from.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>() {
            public void encode(Optional<A> value, JsonObject into) { value.ifPresent(v -> into.add(name, Codec.this.encode(v))); }
            public Optional<A> decode(JsonObject from) { return from.has(name) ? Optional.of(Codec.this.decode(from.get(name))) : Optional.empty(); }
        };
    }
}
