/*
 * Handles the reply to posting a comment. The server message is toasted whatever the code; only on
 * code "1" is the input cleared and the sent text added through addLocalComment.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CommentMsgBean;
import com.garrebex.passerby.util.GsonUtils;
import com.garrebex.passerby.util.ToastUtils;

class CommentPostCallback implements ConfigFetcher.ResponseCallback {
    /**
     * Holds the comment text as it was when sent, since the input field may change while the
     * request runs.
     */
    final String content;
    final CommentActivity activity;

    CommentPostCallback(CommentActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onSuccess(String response) {
        CommentMsgBean commentMsgBean = GsonUtils.fromJson(response, CommentMsgBean.class);
        if ("1".equals(commentMsgBean.code)) {
            ToastUtils.show(commentMsgBean.message);
            activity.commentInput.setText("");
            activity.addLocalComment(content);
        } else {
            ToastUtils.show(commentMsgBean.message);
        }
    }

    @Override
    public void onFailure(String response) {

    }
}
