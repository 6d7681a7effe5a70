/*
 * A bean used as a command: putExtra writes into its option's extra data, and
 * createPullCommandResponse gives a fixed error response, since a command gets no reply.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

import unnamed.PuffApi;

public class PuffCommand extends PuffBean {

    public PuffCommand(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
        super(module, filePath, puffFileType, puffOption);
    }

    public void putExtra(String key, Object value) {
        getPuffOption().putExtra(key, value);
    }

    public static PuffApi.CallResponse createPullCommandResponse() {
        return new PuffApi.CallResponse(new PuffApi.CallError("pullCall", "This is a command and will not have response!", -999));
    }
}
