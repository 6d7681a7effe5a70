/*
 * Pairs a share or login result code with a localized message. ofCode falls back to the app
 * context when none is given, and with no context at all returns the code with an empty message.
 */
package unnamed;

import android.content.Context;

import com.renvozo.libmtsns.R;

public class SNSResult {
    public int  code;
    public String message;

    public SNSResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static SNSResult ofCode(Context context, int code) {
        if(null == context) {
            context = AppContextProvider.getContext();
        }
        String message = "";
        if(context == null) {
            return new SNSResult(code, message);
        }

        // Known codes pick specific strings, e.g. 0 gives the share-success text and -1008 the
        // share-cancel text.
        switch (code) {
            case 0:
                message = context.getString(R.string.share_success);
                break;
            case -1008:
                message = context.getString(R.string.share_cancel);
                break;
            case -1011:
                message = context.getString(R.string.share_fail);
                break;
            case -1005:
                message = context.getString(R.string.share_imageurl_can_not_empty);
                break;
            case -1004:
                message = context.getString(R.string.share_error_params);
                break;
            case -1003:
                message = context.getString(R.string.login_first);
                break;
            case -1002:
                message = context.getString(R.string.login_again);
                break;
            // These four codes keep the empty message, unlike unlisted codes, which get the
            // unknown-error text.
            case -1030:
            case -1012:
            case -1010:
            case -1009:
                break;
            default:
                message = context.getString(R.string.share_error_unknow);
        }

        return new SNSResult(code, message);
    }
}
