// Stand-in for the WeChat app (package com.tencent.mm), which cannot be had here: it answers a
// sign-in request that the WeChat SDK started it with by handing back a new auth code, through the
// SDK's own channel to the asking app's wxapi.WXEntryActivity, as WeChat does once the user agrees.
// The package must be known to the package manager (a run or test installs it) for the SDK to ask.
package com.renvozo.stub.weixin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WeixinApp {
    public static final String PACKAGE = "com.tencent.mm";

    /** Answers the auth request that the app started WeChat with; returns the code handed back. */
    public static String answerAuth(Context context, Intent request) {
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        // This always answers ERR_OK with a fresh random code at once, unlike WeChat, which first
        // asks the user and can answer a denial or cancel.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.code = UUID.randomUUID().toString().replace("-", "");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra(ConstantsAPI.APP_PACKAGE);
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // What tells the SDK that an intent comes from WeChat.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(context, args);
        return resp.code;
    }
}
