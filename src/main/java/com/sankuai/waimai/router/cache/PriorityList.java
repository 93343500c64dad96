/*
 * Keeps items in a LinkedList ordered by descending priority and exposes them through the List
 * interface, each element wrapped in a PriorityNode holding its priority. Insertion walks the list
 * to the first node with a lower priority, so equal priorities keep their insertion order. Plain
 * add uses the default priority, and positional add is refused so that callers cannot break the
 * order.
 */
package com.sankuai.waimai.router.cache;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.function.Consumer;

public class PriorityList<T> extends AbstractList<T> {

    private final LinkedList<PriorityNode<T>> items = new LinkedList<>();
    private final int defaultPriority;

    public PriorityList() {
            this(0);
    }

    public PriorityList(int defaultPriority) {
            this.defaultPriority = defaultPriority;
    }

    /**
     * Indexes line up with get, since both read the same node list.
     */
    public int priorityAt(int index) {
            return items.get(index).priority;
    }

    public boolean addWithDefaultPriority(T item) {
            return insertWithPriority(item, defaultPriority);
    }

    /**
     * Example: with priorities [5, 3, 3], inserting 4 passes 5, stops at the first 3, steps back
     * and adds before it, giving [5, 4, 3, 3]; inserting another 3 finds no lower node and is
     * appended after the existing 3s.
     */
    public boolean insertWithPriority(T item, int priority) {
        PriorityNode<T> node = new PriorityNode<>(item, priority);
        if (items.isEmpty()) {
            items.add(node);
            return true;
        }
        ListIterator<PriorityNode<T>> it = items.listIterator();
        while (it.hasNext()) {
            if (it.next().priority < priority) {
                it.previous();
                it.add(node);
                return true;
            }
        }
        items.addLast(node);
        return true;
    }

    /**
     * An explicit index would bypass the priority order, so this always throws.
     */
    @Override
    @Deprecated
    public void add(int location, T object) {
        throw new UnsupportedOperationException("不支持添加到指定位置");
    }

    @Override
    public boolean add(T object) {
        return insertWithPriority(object, defaultPriority);
    }

    @Override
    public T get(int location) {
        return items.get(location).item;
    }

    @Override
    public Iterator<T> iterator() {
        return new PriorityIterator();
    }

    /**
     * Matches by reference (==), not equals, and removes only the first such node.
     */
    @Override
    public boolean remove(Object object) {
        Iterator<PriorityNode<T>> it = items.iterator();
        while (it.hasNext()) {
            if (it.next().item == object) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces only the item and keeps the node's priority, so the list stays ordered.
     */
    @Override
    public T set(int location, T object) {
        PriorityNode<T> last = items.get(location);
        T old = last.item;
        last.item = object;
        return old;
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Unwraps each node's item as it walks, and remove acts on the backing node list.
     */
    private class PriorityIterator implements Iterator<T> {

        private final ListIterator<PriorityNode<T>> delegate;

        public PriorityIterator() {
            this(0);
        }

        public PriorityIterator(final int i) {
            this.delegate = items.listIterator(i);
        }

        @Override
        public void forEachRemaining(final Consumer<? super T> action) {
            this.delegate.forEachRemaining(new Consumer<PriorityNode<T>>() {
                @Override
                public void accept(final PriorityNode<T> input) {
                    action.accept(input.item);
                }
            });
        }

        @Override
        public boolean hasNext() {
            return this.delegate.hasNext();
        }

        @Override
        public T next() {
            return this.delegate.next().item;
        }

        @Override
        public void remove() {
            this.delegate.remove();
        }
    }

    private static class PriorityNode<T> {

        T item;
        int priority;

        PriorityNode(T item, int priority) {
            this.item = item;
            this.priority = priority;
        }
    }
}
