/*
 * Supplies the current OnQRCodeRequest to code that needs it.
 */
package com.tv.market.operator.view.gamemenu;

import com.tv.market.operator.entity.OnQRCodeRequest;

public interface QRCodeRequestSource {

    OnQRCodeRequest getQRCodeRequest();
}
