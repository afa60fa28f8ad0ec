/*
 * Package-private callback reporting a price row's view, whether it gained or lost focus, and its
 * position.
 */
package com.tv.market.operator.view.priceview;

import android.view.View;

interface OnItemFocusListener {
    void onItemFocus(View view, boolean focus, int position);
}
