/*
 * Shows a searchable list of love projects fetched from the server. onCreate wires up the title
 * bar, the search box and the list, binds theme colors to the search views, and finally requests
 * the data through HttpApi with a MoreLovesCallback that holds this activity. Each list row is
 * either a two-project panel or a single ad panel, chosen by the bundle's template id. A tap on
 * either panel reads the project stored as the tapped view's tag and jumps through JumpToAction. A
 * search tap reports the keyword and jumps to the search target.
 */
package com.garrebex.passerby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseActivity;
import com.garrebex.passerby.R;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.http.bean.MoreLoves;
import com.garrebex.passerby.theme.ThemeManager;
import com.garrebex.passerby.theme.ThemedProperty;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.ToastUtils;
import com.garrebex.passerby.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for browsing more love projects.
 */
public class MoreLoveActivity extends BaseActivity {

    private static final String TAG = "MoreLoveActivity";

    EditText searchInput;

    View clearButton;

    private ListView listView;

    /**
     * Only data source for ProjectAdapter, which reads it live, so any code that fills or changes
     * it must then call adapter.notifyDataSetChanged() for the list to redraw.
     */
    List<MoreLoves.LoveProjectBundle> projects = new ArrayList<>();
    BaseAdapter adapter;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the adapter is attached, because getView inflates every new row with it.
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_more_love);
        ((TitleBar) findViewById(R.id.more_title)).setClickListeners(null, new CategoryClickListener(this));
        searchInput = (EditText) findViewById(R.id.search_input);
        // The watcher holds the activity; clearing the box through clickClearSearch fires it just
        // like typing does.
        searchInput.addTextChangedListener(new MoreLoveSearchWatcher(this));
        clearButton = findViewById(R.id.clear_button);
        listView = (ListView) findViewById(R.id.more_list);
        // Attached while projects is still empty, so no rows show until the load callback fills
        // the list.
        adapter = new ProjectAdapter();
        listView.setAdapter(adapter);

        // All four bindings use the same theme key, "002003001", each on a different property: the
        // stroke of the search box background, the search button's font color, the divider color
        // and the search button's left icon.
        applySearchTheme();
        applyFontTheme();
        applyDividerTheme();
        applyIconTheme();

        // Runs last, after the list and adapter exist, so the response has a place to go when it
        // arrives.
        loadProjects();
    }

    /**
     * Loads more love project data from the server.
     */
    private void loadProjects() {
        // The request is asynchronous; results are handled in MoreLovesCallback, not here.
        HttpApi.loadMoreLoves(new MoreLovesCallback(this));
    }

    /**
     * Clicks on the clear button.
     * @param view The clear button.
     */
    public void clickClearSearch(View view) {
        // Setting empty text fires the TextWatcher, so any reaction to an empty box happens there.
        searchInput.setText("");
    }

    /**
     * Clicks on the category button.
     * @param view The category button.
     */
    public void clickCategory(View view) {
        Intent intent = new Intent(this, CategoryActivity.class);
        startActivity(intent);
    }

    /**
     * Clicks on the search button.
     * @param view The search button.
     */
    public void clickSearch(View view) {
        // Used only to carry the keyword to the analytics report.
        HashMap<String, String> values = new HashMap<>();
        // Checks whether there is a keyword input
        String keyword = searchInput.getText().toString();
        // TextUtils.isEmpty does not trim, so a keyword of only spaces passes this check and is
        // searched.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show("请输入关键字");
        } else {
            // Reports the searching keyword
            values.put("keyword", keyword);
            // The report is sent before the jump, so it is logged even if the search screen is
            // then left at once.
            LogReporter.reportLog("search_click", values, true);

            // Performs the search with the keyword
            JumpToAction.jumpTo(this, JumpToAction.SEARCH.ordinal(), keyword, keyword);
        }
    }

    private void applySearchTheme() {
        // The view's own background drawable is passed in, so its stroke is recolored in place
        // rather than replaced.
        ThemeManager.bind(findViewById(R.id.search), findViewById(R.id.search).getBackground(), "002003001", ThemedProperty.BACKGROUND_DRAWABLE_STROKE);
    }
    private void applyDividerTheme() {
        ThemeManager.bind(findViewById(R.id.divider_line), null, "002003001", ThemedProperty.BACKGROUND_COLOR);
    }
    private void applyFontTheme() {
        ThemeManager.bind(findViewById(R.id.search_button), null, "002003001", ThemedProperty.FONT_COLOR);
    }
    private void applyIconTheme() {
        TextView searchButton = (TextView) findViewById(R.id.search_button);
        // Index 0 of getCompoundDrawables() is the left drawable; the array always has four slots,
        // but a slot is null when no drawable is set there.
        ThemeManager.bind(searchButton, searchButton.getCompoundDrawables()[0], "002003001", ThemedProperty.ICON_COLOR);
    }

    /**
     * Adapter class for displaying the love projects.
     */
    class ProjectAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // One row per bundle, not per project; a project-template row can hold two projects.
            return projects.size();
        }

        @Override
        public Object getItem(int position) {
            return getProject(position);
        }

        public MoreLoves.LoveProjectBundle getProject(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a holder is built only once per inflated view and kept in its
            // tag, so reused rows skip the findViewById lookups.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.love_more_project_item_layout, parent, false);
                convertView.setTag(new ProjectHolder(convertView));
            }

            ProjectHolder holder = (ProjectHolder) convertView.getTag();

            MoreLoves.LoveProjectBundle bundle = getProject(position);
            bindProject(holder, bundle);
            return convertView;
        }

        /**
         * Sets visibility, tags and listeners on every bind, because a recycled row keeps whatever
         * the last bundle left. Example: templateid "1" with three projects shows data[0] on the
         * left and data[1] on the right, and the third is not shown. A templateid other than "1"
         * or "2" changes nothing, so the row keeps its earlier state.
         */
        private void bindProject(ProjectHolder holder, MoreLoves.LoveProjectBundle bundle) {
            List<MoreLoves.LoveProject> datas = bundle.data;

            // A bundle with no data hides both panels, so a recycled row shows no earlier project.
            if (datas == null || datas.isEmpty()) {
                holder.adPanel.setVisibility(View.GONE);
                holder.projectPanel.setVisibility(View.GONE);
                return;
            }

            // The ad template uses only this first project; the project template also reads the
            // second.
            MoreLoves.LoveProject project = datas.get(0);
            // Shows the project panel
            if ("1".equals(bundle.templateid)) {
                holder.adPanel.setVisibility(View.GONE);
                holder.projectPanel.setVisibility(View.VISIBLE);

                // The tag is how onClick learns which project was tapped, so it must be set before
                // the listener can fire.
                holder.projectLeft.setTag(project);
                holder.projectLeft.setOnClickListener(this);

                // Loads the logo image
                ImageLoadUtils.loadImage(holder.logoLeft, project.logo.W330);

                // With a single project, INVISIBLE keeps the right cell's space in the layout,
                // unlike GONE, and the old right-hand tag stays on the hidden view.
                if (datas.size() > 1) {
                    MoreLoves.LoveProject rightProject = datas.get(1);
                    holder.projectRight.setVisibility(View.VISIBLE);
                    holder.projectRight.setTag(rightProject);
                    holder.projectRight.setOnClickListener(this);

                    // Loads the logo image
                    ImageLoadUtils.loadImage(holder.logoRight, rightProject.logo.W330);
                } else {
                    holder.projectRight.setVisibility(View.INVISIBLE);
                }
            }
            // Shows the ad panel
            else if ("2".equals(bundle.templateid)) {
                holder.adPanel.setVisibility(View.VISIBLE);
                holder.projectPanel.setVisibility(View.GONE);

                // The ad image loads the W720 logo size, while project cells use W330.
                ImageView imageView = holder.adView;
                imageView.setTag(project);

                // Loads the ad image
                ImageLoadUtils.loadImage(imageView, project.logo.W720);
                imageView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Every clickable view gets a LoveProject tag in bindProject before its listener is
            // set, so this cast matches what was stored.
            MoreLoves.LoveProject project = (MoreLoves.LoveProject)v.getTag();
            // Jumps to the stories of the tag
            if ("1".equals(project.type)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", project.title);
                JumpToAction.jumpTo(MoreLoveActivity.this, JumpToAction.TAG.ordinal(), project.id, bundle);
            }
            // Jumps by the project's jump type
            else {
                // jumptype is parsed as an index into JumpToAction.values(), and ordinal() then
                // gives that same index back. Example: "2" becomes values()[2], whose ordinal is
                // 2. A non-numeric value throws NumberFormatException, and an out-of-range one
                // throws ArrayIndexOutOfBoundsException.
                JumpToAction.jumpTo(MoreLoveActivity.this, JumpToAction.values()[Integer.parseInt(project.jumptype)].ordinal(), project.jumpto);
            }
        }
    }

    /**
     * Internal view holder.
     */
    static class ProjectHolder {
        View projectPanel;
        View projectLeft;
        View projectRight;
        ImageView logoLeft;
        ImageView logoRight;

        ImageView adView;
        View adPanel;

        /**
         * Looks up the row's child views once per inflated row. The project panel and the ad panel
         * are alternatives, and bindProject shows at most one of them.
         */
        ProjectHolder(View convertView) {
            projectPanel = convertView.findViewById(R.id.project_panel);
            projectLeft = convertView.findViewById(R.id.project_left);
            projectRight = convertView.findViewById(R.id.project_right);
            logoLeft = (ImageView)convertView.findViewById(R.id.logo_left);
            logoRight = (ImageView)convertView.findViewById(R.id.logo_right);

            adView = (ImageView) convertView.findViewById(R.id.ad_view);
            adPanel = convertView.findViewById(R.id.ad_panel);
        }
    }

}
