/*
 * Lists the comments of one post page by page and, in send mode, lets the user post a new one.
 * readIntent must run before bindViews because the "bSend" flag decides whether the input area is
 * shown and themed. readIntent also creates the empty list that the adapter is built on. Each
 * loadComments call increments pageNo before asking for a page. refreshList creates the adapter
 * once and later only notifies it. addLocalComment builds a comment from the stored nickname and
 * avatar and puts it at the top without making another request.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.CommentAdapter;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.CommentListBean;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.DateUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ToastUtils;

import java.util.ArrayList;

/**
 * 评论页
 *
 */
public class CommentActivity extends BaseActivity {

    private static final String TAG = CommentActivity.class.getSimpleName();

    private ListView commentList;

    private static final String shareTipText = "请在捐赠以后分享您的祝福与建议";

    /**
     * 参数
     */
    private String postId;
    /**
     * Comes from the "bSend" extra and defaults to false. When it is false the input area is
     * hidden and a tip toast is shown instead.
     */
    private boolean sendMode;

    /**
     * 当前的评论的数据
     */
    CommentListBean commentData;

    /**
     * 底部评论输入区域
     */
    private View commentLayout;

    /**
     * 分页
     */
    int pageNo, lastLoadCount;

    /**
     * 输入框
     */
    EditText commentInput;


    /**
     * 评论列表适配器
     */
    CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        readIntent();

        bindViews();

        loadComments();
    }

    /**
     * 加载评论列表
     */
    final void loadComments() {
        LoadingHelper.show(this, "加载中...");
        // The pre-increment means the first call asks for page 1 and the second for page 2. The
        // loading dialog is shown before the request goes out.
        HttpApi.getCommentList(postId, ++pageNo, new CommentListCallback(this));
    }

    final void refreshList() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentData);
            commentList.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void bindViews() {
        commentInput = (EditText) findViewById(R.id.input_comment);

        commentLayout = findViewById(R.id.comment);
        commentList = (ListView) findViewById(R.id.comment_list);

        if (sendMode) {
            commentLayout.setVisibility(View.VISIBLE);
            applyDividerTheme();
            applyBackgroundTheme();
            applySendTextTheme();
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        commentList.setOnScrollListener(new CommentScrollListener(this));
    }

    private void readIntent() {
        Intent intent = getIntent();
        postId = intent.getStringExtra("pid");
        sendMode = intent.getBooleanExtra("bSend", false);
        // The list is created here so that the adapter and addLocalComment always have a non-null
        // list, even before the first page arrives.
        commentData = new CommentListBean();
        commentData.list = new ArrayList<>();
        if (!sendMode) {
            ToastUtils.show(shareTipText);
        }
    }

    /**
     * 发送
     */
    public void clickSend(View v) {
        String content = commentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写内容");
            return;
        }
        ToastUtils.show("发送中...");
        HttpApi.postComment(postId, content, new CommentPostCallback(this, content));
    }

    /**
     * 发表评论成功后添加一条评论到 当前
     */
    final void addLocalComment(String content) {
        // The item, userinfo and headpath objects are each obtained from a getter on their parent
        // and then filled field by field. Nickname and avatar fall back to empty strings when
        // nothing is stored.
        commentData.itemBean = commentData.getCommentItemBean();
        commentData.itemBean.addtime = DateUtils.formatTime(System.currentTimeMillis());
        commentData.itemBean.content = content;
        commentData.itemBean.userinfo = commentData.itemBean.getUserInfoBean();
        commentData.itemBean.userinfo.nickname = PrefsUtils.getString("nickname", "");
        commentData.itemBean.userinfo.headpath = commentData.itemBean.userinfo.getHeadPathBean();
        commentData.itemBean.userinfo.headpath.W180 = PrefsUtils.getString("avatar", "");
        // Inserting at index 0 puts the new comment first. refreshList then only notifies the
        // adapter if one already exists.
        commentData.list.add(0, commentData.itemBean);
        refreshList();
    }

    /**
     * 输入框的分隔线改色
     */
    private void applyDividerTheme() {
        // All three send-mode bindings use the same theme key, each one for a different property.
        ThemeManager.bind(findViewById(R.id.divider_line), null, "001006005001", ThemedProperty.BACKGROUND_COLOR);
    }

    /**
     * 底部背景改色
     */
    private void applyBackgroundTheme() {
        Drawable bg = commentLayout.getBackground();
        // The layout's current background drawable is passed in together with the stroke property,
        // so the bound drawable is the existing one.
        ThemeManager.bind(commentLayout, bg, "001006005001", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
    }


    /**
     * 发送按钮改色
     */
    private void applySendTextTheme() {
        ThemeManager.bind(findViewById(R.id.send_comment), null, "001006005001", ThemedProperty.FONT_COLOR);
    }
}
