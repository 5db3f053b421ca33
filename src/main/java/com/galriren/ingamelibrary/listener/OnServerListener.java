/*
 * Callbacks for a server list request: failure with no data, or success delivering the parsed list
 * of ServerBean entries.
 */
package com.galriren.ingamelibrary.listener;

import com.galriren.ingamelibrary.bean.ServerBean;

import java.util.List;

public interface OnServerListener {
    /**
     * getServerFail
     */
    void getServerFail();

    /**
     * getServerSuccess
     *
     * @param serverList serverList
     */
    void getServerSuccess(List<ServerBean> serverList);
}
