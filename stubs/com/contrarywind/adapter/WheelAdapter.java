// Stand-in for the Android-PickerView wheel (com.contrarywind.adapter.WheelAdapter): the items a wheel shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
