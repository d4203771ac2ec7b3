/*
 * Declares the list operations a data-backed adapter offers: add, insert, replace, remove, clear,
 * lookup and whole-list replacement, by index or by item.
 */
package com.selvetro.joopic.ui.adapter.baseadapter;

import java.util.List;

/**
 * @param <T>
 */
public interface DataHelper<T> {

    void add(T item);

    void add(int index, T item);

    boolean addAll(List<T> list);

    boolean addAll(int index, List<T> list);

    void modify(int index, T item);

    void modify(T oldItem, T newItem);

    void remove(int index);

    boolean remove(T item);

    void clear();

    boolean contains(T item);

    T getData(int index);

    void setData(List<T> list);
}
