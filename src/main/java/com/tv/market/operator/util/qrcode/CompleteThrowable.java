/*
 * Marks a valid poll answer that isn't a scan yet, so polling retries.
 */
package com.tv.market.operator.util.qrcode;

public class CompleteThrowable extends Throwable {

    public CompleteThrowable(String message) {
        super(message);
    }
}
