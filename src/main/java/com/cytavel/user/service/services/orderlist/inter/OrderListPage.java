package com.cytavel.user.service.services.orderlist.inter;

import androidx.fragment.app.Fragment;

/**
 * A page of the order list screen as the user bundle registers it: its order type (99 for all
 * orders, otherwise an {@code OrderStatus} type) and the fragment that shows it. The screen looks
 * the page up by that type, so it is the history page of that type, tagged with it.
 */
public interface OrderListPage extends OrderHistoryPage {

    int getOrderType();

    Class<? extends Fragment> getFragmentClass();

    @Override
    default int getBizType() {
        return getOrderType();
    }

    @Override
    default Class<? extends Fragment> fragmentClass() {
        return getFragmentClass();
    }

    @Override
    default int pageType() {
        return getOrderType();
    }
}
