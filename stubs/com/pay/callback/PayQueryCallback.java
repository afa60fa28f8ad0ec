// Stand-in for the operator SDK's billing (com.pay.callback, not served by any registry): the
// answer to OperatorConfig.queryOrder, as JSON text {"orderId","status","userType"} or, on error,
// {"code","msg"}.
package com.pay.callback;

public interface PayQueryCallback {

    void onResult(String data);

    void onError(String errorJson);
}
