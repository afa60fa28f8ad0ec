// Stand-in for the TV operator's SDK (com.operator.api.operator, not served by any registry): the
// configuration it hands the cloud-game client, whose access key is the manifest meta-data
// LYCP_ACCESS_KEY_ID.
package com.operator.api.operator;

import com.blankj.utilcode.util.MetaDataUtils;

public class OperatorApi {

    private static final OperatorApi instance = new OperatorApi();

    public static OperatorApi getInstance() {
        return instance;
    }

    /** The access key the cloud-game client is initialised with. */
    public String getConfig() {
        return MetaDataUtils.getMetaDataInApp("LYCP_ACCESS_KEY_ID");
    }
}
