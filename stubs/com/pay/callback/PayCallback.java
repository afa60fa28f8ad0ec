// Stand-in for the operator SDK's billing (com.pay.callback, not served by any registry): the
// answers to OperatorConfig.createOrder. errorCode 0 means the order could not be made, 2 that the
// order's status was read; stateCode is that status (0 unpaid, 1 paid, -1 unsubscribed).
package com.pay.callback;

public interface PayCallback {

    void onOrderCreated(String orderId);

    void onPaySuccess(String orderId, int errorCode, String message, Object errorObject);

    void onPayError(String orderId, int errorCode, int stateCode, String message, Object errorObject);
}
