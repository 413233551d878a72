/*
 * Callback that an ItemAdapter invokes when one of its rows is tapped.
 */
package com.bririnex.messenger.message.news.adapter;

import android.view.View;

public interface OnItemClickListener {

    /**
     * Receives the tapped row's view and its position in the adapter.
     */
    void onItemClick(View view, int position);

}
