/*
 * Shows one project, identified by the JumpToAction target in the launch intent. findViews
 * requests the detail through HttpApi with a ProjectDetailLoadCallback built around this activity.
 * The projectDetail field is shared state: refreshUi, bindPosterBanner, the click handlers and the
 * WebView client all read it. The activity also sizes the poster banner, routes touches to it
 * while bannerTouchEnabled is set, applies ThemeManager keys to buttons and labels, and reports
 * view and click events through LogReporter. The content WebView runs JavaScript with the app's
 * interface bound to it.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.adapter.PosterPagerAdapter;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.PayParams;
import com.garrebex.passerby.http.bean.ProjectDetail;
import com.garrebex.passerby.share2.ShareManager;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ScreenUtils;
import com.garrebex.passerby.webview.PasserByJsInterface;
import com.garrebex.passerby.widget.BannerLayout;
import com.garrebex.passerby.widget.ScrollViewContainer;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class ProjectDetailActivity extends BaseActivity {

    private static final String TAG = "ProjectDetailActivity";
    // widgets
    private TextView projectTitle;
    private TextView remarkView;
    private TextView supportTarget;
    private TextView organizationContent;
    private TextView commentCount;
    private ImageView projectPicture1;
    private ImageView projectPicture2;
    private TextView acceptorContent;
    private TextView donateRatio;
    private TextView payGoalAmount;
    private TextView donatePeople;
    WebView contentWebView;
    private ScrollViewContainer scrollContainer;
    private TextView attendButton;
    private TextView donateButton;
    private PosterPagerAdapter posterAdapter;
    private BannerLayout bannerLayout;
    View contentPanel;
    View emptyView;
    View donateGoal;

    /**
     * Banner height as a fraction of screen width (9/16). For example, a 1080-pixel-wide screen
     * gives (int)(0.5625 * 1080) = 607.
     */
    private static final float ASPECT_RATIO = 0.5625f;
    private Map<String, String> paramMap = new HashMap<String, String>();

    /**
     * Read from the intent in onCreate. It is sent as "pid" to the comment and event screens and
     * is passed to every detail, attend and payment request.
     */
    String projectId;
    /**
     * Null until a loaded detail is stored. clickAttend and clickPay check for that. The binders,
     * the WebView client and the other click handlers dereference it directly, so they need it
     * set.
     */
    ProjectDetail projectDetail;
    /**
     * While true, dispatchTouchEvent hands every touch on the screen to the banner alone.
     */
    boolean bannerTouchEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Must be set before findViews runs, because findViews starts the detail request with it.
        projectId = JumpToAction.getJumpToTarget(getIntent());
        contentPanel = findViewById(R.id.project_detail_content_panel);
        emptyView = findViewById(R.id.detail_empty_view);
        donateButton = (TextView) findViewById(R.id.donate_button);
        scrollContainer = (ScrollViewContainer) findViewById(R.id.scroll_pager);
        scrollContainer.setOnScrollFinishListener(new ProjectDetailScrollListener(this));

        attendButton = (TextView) findViewById(R.id.attend_button);
        contentWebView = (WebView) findViewById(R.id.web_content);
        setupWebView();
        // Must come before bindClickListeners, which attaches a listener to donateGoal, and
        // donateGoal is only looked up here.
        findViews();
        bindClickListeners();
        // tracking.
        trackDonateView();

        // The theming calls look up views by id, so they run after setContentView. They are
        // applied once per onCreate.
        themeLabelFonts();
        themeLabelIcons();
        themeDonateButton();
        themeShareButton();

    }

    /**
     * Reports a "donate_view" event with the fixed source "project_detail" and the project id. It
     * uses a local map, so nothing carries over between reports.
     */
    private void trackDonateView() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("source", "project_detail");
        paramMap.put("pid", projectId);
        LogReporter.report("donate_view", paramMap);
    }

    /**
     * Reads the project title, so projectDetail must be loaded. Its only caller, clickPay, checks
     * that first.
     */
    private void trackDonateClick() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pid", projectId);
        paramMap.put("projectName", projectDetail.project.title);
        paramMap.put("source", "project_detail");
        LogReporter.report("donate_click", paramMap);
    }

    /**
     * The share button always gets a listener. The title-bar navigator gets one only when the
     * launch intent carries the extra "jpush" with the value "jpush".
     */
    private void bindClickListeners() {
        findViewById(R.id.share_button).setOnClickListener(
                new ProjectDetailShareClickListener(this));
        final String target = getIntent().getStringExtra("jpush");
        if ("jpush".equals(target)) {
            final View navigator = findViewById(R.id.title_bar_navigator);
            navigator.setOnClickListener(new ProjectDetailHomeClickListener(this));
        }

        donateGoal.setOnClickListener(new ProjectDetailDonateClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then, for a launch marked with the "jpush" extra,
        // MainActivity is started as well.
        super.onBackPressed();
        final String target = getIntent().getStringExtra("jpush");
        if ("jpush".equals(target)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void loadProjectDetail() {
        // The response goes to ProjectDetailLoadCallback, which holds this activity.
        HttpApi.getProjectDetail(projectId, new ProjectDetailLoadCallback(this));
    }

    /**
     * Needs projectDetail set. It fills the fundraising and text fields, then the attend button
     * state, then up to two event pictures.
     */
    final void refreshUi() {
        bindFundraiseInfo();
        updateAttendButton();
        bindEventPictures();
    }

    final void updateAttendButton() {
        // Only the exact string "1" counts as already followed. That case disables the button and
        // shows the attended text. Any other value, including null, re-enables it and re-applies
        // its theme.
        if ("1".equals(projectDetail.project.isattend)) {
            attendButton.setEnabled(false);
            attendButton.setText(R.string.attended);
        } else {
            attendButton.setEnabled(true);
            attendButton.setText(R.string.attention);
            themeAttendButton();
        }

    }

    private void bindEventPictures() {
        // Binds at most two events. For example, with three events, i = 0 and i = 1 load into the
        // two picture views, and i = 2 hits default and returns. With no events nothing is loaded.
        int count = projectDetail.event.size();
        for (int i = 0; i < count; i++) {
            ImageView picture;
            switch (i) {
                case 0:
                    picture = projectPicture1;
                    break;
                case 1:
                    picture = projectPicture2;
                    break;
                default:
                    return;
            }
            // Uses the W320 logo URL of each event.
            String url = projectDetail.event.get(i).logo.W320;
            ImageLoadUtils.loadImage(picture, url);
        }

    }

    /**
     * Copies the fundraising amount, ratio and user count, plus the project title, remark and
     * target people, straight into their TextViews.
     */
    private void bindFundraiseInfo() {
        payGoalAmount.setText(projectDetail.fundraise.amount);
        donateRatio.setText(projectDetail.fundraise.ratio);
        donatePeople.setText(projectDetail.fundraise.usercount);

        projectTitle.setText(projectDetail.project.title);
        remarkView.setText(projectDetail.project.remark);
        supportTarget.setText(projectDetail.project.targetpeople);
        // actorTitles and donateTitles return null when their list is null, which leaves the
        // TextView empty. They also disable the matching section view.
        organizationContent.setText(actorTitles());
        acceptorContent.setText(donateTitles());
        if (projectDetail != null) {
            // The donate label is formatted from a string resource with the project's pay price.
            donateButton.setText(getString(R.string.donate_button,
                    projectDetail.project.payParams.payPrice));
        }
        commentCount.setText(getString(R.string.comment_label,
                projectDetail.project.commentcount));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up again on every start. That rebinds the banner touch listener,
        // resizes the banner and sends a new detail request, so a fresh launch requests the detail
        // from both onCreate and onStart.
        findViews();
    }

    /**
     * Joins actor titles with commas and no trailing comma. For example, titles A and B give
     * "A,B", and an empty list gives "".
     */
    private String actorTitles() {
        String actorTitle = null;
        if (projectDetail.org.actor != null) {
            int size = projectDetail.org.actor.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(projectDetail.org.actor.get(i).title);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            actorTitle = builder.toString();
        } else {
            // A null actor list disables the organization row instead of producing text.
            findViewById(R.id.organization).setEnabled(false);
        }
        return actorTitle;
    }

    private String donateTitles() {
        String donateTitle = null;
        if (projectDetail.org.donate != null) {
            int size = projectDetail.org.donate.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(projectDetail.org.donate.get(i).title);
                if (i < size - 1) {
                    builder.append(",");
                }
            }
            donateTitle = builder.toString();
        } else {
            findViewById(R.id.acceptor).setEnabled(false);
        }

        return donateTitle;
    }

    /**
     * Unlike the title joiners, this appends a comma after every id. For example, ids 3 and 7 give
     * "3,7,". An empty list gives "", and a null list gives null.
     */
    private String actorIds() {
        String ids = null;
        if (projectDetail.org.actor != null) {
            int size = projectDetail.org.actor.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(projectDetail.org.actor.get(i).id);
                builder.append(",");
            }
            ids = builder.toString();
        }
        return ids;
    }

    /**
     * Built the same way as actorIds. clickPay also uses the result as the organization id, so a
     * null or empty result there blocks payment.
     */
    private String donateIds() {
        String ids = null;
        if (projectDetail.org.donate != null) {
            int size = projectDetail.org.donate.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(projectDetail.org.donate.get(i).id);
                builder.append(",");
            }
            ids = builder.toString();
        }
        return ids;
    }

    /**
     * The first call creates the adapter over the current poster list and attaches it to the
     * banner. Later calls only notify that adapter; they do not hand it a new list.
     */
    final void bindPosterBanner() {
        if (posterAdapter == null) {
            posterAdapter = new PosterPagerAdapter(projectDetail.project.poster);
            bannerLayout.setAdapter(posterAdapter);
        } else {
            posterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bannerTouchEnabled) {
            return bannerLayout.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the banner to full screen width and to ASPECT_RATIO times that width in height. The
     * product is truncated to an int.
     */
    private void adjustBannerHeight() {
        ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        params.height = (int) (ASPECT_RATIO * params.width);
        bannerLayout.setLayoutParams(params);
    }

    /**
     * The public (View) signature matches what an android:onClick layout attribute requires. The
     * other click methods below have the same shape.
     */
    public void clickBack(View v) {
        finish();
    }

    /**
     * Opens the organization list with type 0 and the actor ids. The ids are comma-joined with a
     * trailing comma, or null when there is no actor list.
     */
    public void clickActor(View v) {
        Intent intent = new Intent(getApplicationContext(), OrganizationListActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("orgid", actorIds());
        intent.putExtra("title", getString(R.string.organization));
        startActivity(intent);
    }

    /**
     * Same as clickActor but with type 1, the donate organization ids and the accepted title.
     */
    public void clickDonate(View v) {
        Intent intent = new Intent(getApplicationContext(), OrganizationListActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("orgid", donateIds());
        intent.putExtra("title", getString(R.string.accepted));
        startActivity(intent);
    }

    public void clickComment(View v) {
        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
        intent.putExtra("pid", projectId);
        // Requires isdonate to be non-null. Only the string "1" sets bSend to true.
        intent.putExtra("bSend", projectDetail.project.isdonate.equals("1"));

        startActivity(intent);
    }

    public void clickAttend(View v) {
        // Does nothing before the detail is loaded. Otherwise it shows a loading dialog and sends
        // the attend request to ProjectAttendCallback.
        if (projectDetail != null) {
            LoadingHelper.show(this, getString(R.string.following));
            HttpApi.attendProject(projectId, new ProjectAttendCallback(this));
        }
    }

    public void clickEvent(View v) {
        // Opens the event stream for this project, passing its id, a fixed title resource and the
        // project title as name.
        Intent intent = new Intent(this, ProjectEventsActivity.class);
        intent.putExtra("pid", projectId);
        intent.putExtra("title", getString(R.string.memory_label));
        intent.putExtra("name", projectDetail.project.title);
        startActivity(intent);
    }

    public void clickPay(View v) {
        if (projectDetail != null) {
            String project = projectDetail.project.title;
            String description = projectDetail.project.brief;
            // Expects at least one poster and takes the first poster's logo as the payment image.
            String imageUrl = projectDetail.project.poster.get(0).logo;
            PayParams params = projectDetail.project.payParams;
            trackDonateClick();
            String orgId = donateIds();
            // Payment starts only with a non-empty project id and donate org ids. A null or empty
            // donate list makes orgId empty or null, so nothing happens.
            if (!TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(orgId)) {
                PaymentActivity.start(this, projectId, project, description, imageUrl, orgId, params, "");
            }
        } else {
            // Before the detail has loaded, tapping pay only relabels the donate button with the
            // support text.
            donateButton.setText(getString(R.string.support));
        }
    }

    /**
     * Looks up every content view and attaches the banner touch listener. It then sets the banner
     * height and starts the detail request. Because the request is at the end, the banner is sized
     * before any response arrives.
     */
    private void findViews() {
        bannerLayout = (BannerLayout) findViewById(R.id.banner);
        projectTitle = (TextView) findViewById(R.id.project_title);
        remarkView = (TextView) findViewById(R.id.remark_view);
        supportTarget = (TextView) findViewById(R.id.support_target);
        organizationContent = (TextView) findViewById(R.id.organization_content);
        commentCount = (TextView) findViewById(R.id.comment_count);
        projectPicture1 = (ImageView) findViewById(R.id.project_picture1);
        projectPicture2 = (ImageView) findViewById(R.id.project_picture2);
        acceptorContent = (TextView) findViewById(R.id.acceptor_content);
        donateGoal = findViewById(R.id.donate_goal);
        payGoalAmount = (TextView) findViewById(R.id.pay_goal_amount);
        donateRatio = (TextView) findViewById(R.id.donate_ratio);
        donatePeople = (TextView) findViewById(R.id.donate_people);

        bannerLayout.setOnTouchListener(new ProjectDetailTouchListener(this));
        adjustBannerHeight();
        loadProjectDetail();
    }

    private void setupWebView() {
        // Key presses on the WebView go to ProjectDetailBackKeyListener, which holds this
        // activity.
        contentWebView.setOnKeyListener(new ProjectDetailBackKeyListener(this));
        WebSettings settings = contentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is enabled before the app's JavaScript interface is bound. Pages loaded here
        // can therefore call into it.
        PasserByJsInterface.bindJavaScriptInterface(contentWebView);
        contentWebView.setWebViewClient(new ProjectWebViewClient());
    }

    /**
     * Inner, non-static class, so it can read the activity's projectDetail.
     */
    class ProjectWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "Page finish: " + url);
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("projectUrl", url);
            // Reads the project title, so projectDetail must be set by the time any page finishes
            // loading.
            paramMap.put("projectName", projectDetail.project.title);
            LogReporter.report("project_detail_webview", paramMap);
            // Closes whatever loading dialog LoadingHelper is showing once a page finishes.
            LoadingHelper.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SSO handler registered for this request code, if there
        // is one. Other request codes are ignored after the default handling.
        UMSsoHandler ssoHandler = ShareManager.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void themeAttendButton() {
        // Index 1 of getCompoundDrawables is the top drawable. The same key colours both that icon
        // and the button text.
        final Drawable drawable = ((TextView) findViewById(R.id.attend_button))
                .getCompoundDrawables()[1];
        // two drawable
        ThemeManager
                .bind(findViewById(R.id.attend_button), findViewById(R.id.attend_button)
                        .getBackground(), "001006006001", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
        ThemeManager
                .bind(findViewById(R.id.attend_button), findViewById(R.id.attend_button)
                        .getBackground(), "001006006002", ThemedProperty.BACKGROUND_DRAWABLE_SOLID);
        ThemeManager.bind(findViewById(R.id.attend_button), drawable, "001006006003",
                ThemedProperty.ICON_COLOR);
        // A null drawable is passed for the font colour binding, because FONT_COLOR applies to the
        // view itself.
        ThemeManager.bind(findViewById(R.id.attend_button), null, "001006006003",
                ThemedProperty.FONT_COLOR);
    }

    /**
     * Only the background stroke and solid fill are themed. The donate text and icons keep their
     * layout colours.
     */
    private void themeDonateButton() {
        ThemeManager
                .bind(findViewById(R.id.donate_button), findViewById(R.id.donate_button)
                        .getBackground(), "001006007001", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
        ThemeManager
                .bind(findViewById(R.id.donate_button), findViewById(R.id.donate_button)
                        .getBackground(), "001006007002", ThemedProperty.BACKGROUND_DRAWABLE_SOLID);
    }

    private void themeShareButton() {
        // Uses the same four theme keys as the attend button. The share and attend buttons
        // therefore change together.
        ThemeManager
                .bind(findViewById(R.id.share_button), findViewById(R.id.share_button)
                        .getBackground(), "001006006001", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
        ThemeManager.bind(findViewById(R.id.share_button), null, "001006006003",
                ThemedProperty.FONT_COLOR);
        ThemeManager
                .bind(findViewById(R.id.share_button), findViewById(R.id.share_button)
                        .getBackground(), "001006006002", ThemedProperty.BACKGROUND_DRAWABLE_SOLID);
        final Drawable drawable = ((TextView) findViewById(R.id.share_button))
                .getCompoundDrawables()[1];
        ThemeManager.bind(findViewById(R.id.share_button), drawable, "001006006003",
                ThemedProperty.ICON_COLOR);
    }

    /**
     * Each label gets its own font-colour key. The comment count view is themed here as a label.
     */
    private void themeLabelFonts() {
        ThemeManager.bind(findViewById(R.id.support_label), null, "00100600301",
                ThemedProperty.FONT_COLOR);
        ThemeManager.bind(findViewById(R.id.organization_label), null, "00100600302",
                ThemedProperty.FONT_COLOR);
        ThemeManager.bind(findViewById(R.id.acceptor_label), null, "00100600303",
                ThemedProperty.FONT_COLOR);
        ThemeManager.bind(findViewById(R.id.growth_event_label), null, "00100600305",
                ThemedProperty.FONT_COLOR);
        ThemeManager.bind(findViewById(R.id.comment_count), null, "00100600304",
                ThemedProperty.FONT_COLOR);
    }

    private void themeLabelIcons() {
        // Index 0 of getCompoundDrawables is the left drawable. Each label's left icon is bound to
        // its own icon-colour key.
        final Drawable imgSupportIcon = ((TextView) findViewById(R.id.support_label))
                .getCompoundDrawables()[0];
        ThemeManager.bind(findViewById(R.id.support_label), imgSupportIcon, "00100600201",
                ThemedProperty.ICON_COLOR);
        final Drawable imgOrganizationIcon = ((TextView) findViewById(R.id.organization_label))
                .getCompoundDrawables()[0];
        ThemeManager.bind(findViewById(R.id.organization_label), imgOrganizationIcon, "00100600202",
                ThemedProperty.ICON_COLOR);
        final Drawable imgAcceptorIcon = ((TextView) findViewById(R.id.acceptor_label))
                .getCompoundDrawables()[0];
        ThemeManager.bind(findViewById(R.id.acceptor_label), imgAcceptorIcon, "00100600203",
                ThemedProperty.ICON_COLOR);
        final Drawable imgEventIcon = ((TextView) findViewById(R.id.growth_event_label))
                .getCompoundDrawables()[0];
        ThemeManager.bind(findViewById(R.id.growth_event_label), imgEventIcon, "00100600205",
                ThemedProperty.ICON_COLOR);
        final Drawable imgCommentIcon = ((TextView) findViewById(R.id.comment_count))
                .getCompoundDrawables()[0];
        ThemeManager.bind(findViewById(R.id.comment_count), imgCommentIcon, "00100600204",
                ThemedProperty.ICON_COLOR);
    }

}
