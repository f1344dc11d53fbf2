// Stand-in for Minecraft's NonNullList: a list of stacks, fixed-size with a default or growable.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        // The list can still grow and shrink here, unlike Minecraft's withSize, whose list is
        // fixed-size, so add and remove throw.
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(defaultValue))));
    }

    public E get(int i) { return list.get(i); }

    public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }

    public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }

    public E remove(int i) { return list.remove(i); }

    public int size() { return list.size(); }
}
