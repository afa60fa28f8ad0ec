// Stand-in for the operator SDK (com.auth.callback, not served by any registry): the answer to
// OperatorConfig.auth.
package com.auth.callback;

public interface AuthCallback {

    void onSuccess(String msg);

    void onFailure(String msg);
}
