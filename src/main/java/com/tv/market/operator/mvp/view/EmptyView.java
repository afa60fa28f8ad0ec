/*
 * View contract that adds nothing to BaseView, for screens needing no callbacks.
 */
package com.tv.market.operator.mvp.view;

import com.talratra.mybaselib.mvp.BaseView;

public interface EmptyView extends BaseView {
}
