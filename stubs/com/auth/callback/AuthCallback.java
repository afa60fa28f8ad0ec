// Stand-in for the operator SDK (com.auth.callback, not served by any registry): the answer to
// OperatorConfig.auth; on success msg is the authInfo of the operator user signed in on the box.
package com.auth.callback;

public interface AuthCallback {

    void onSuccess(String msg);

    void onFailure(String msg);
}
