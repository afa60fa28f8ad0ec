// Part of the stand-in for the app's API server (see ApiServer): a refused call, answered as
// {"code","msg"}. -100: unknown token; 5000x: the call's own errors.
package com.tv.market.operator.standin;

class ApiError extends RuntimeException {

    static final int TOKEN_INVALID = -100;
    static final int NOT_FOUND = 50001;
    static final int BAD_PARAM = 50002;
    static final int REFUSED = 50003;

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
