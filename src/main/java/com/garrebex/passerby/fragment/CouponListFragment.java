/*
 * Shows one coupon category as a pull-to-refresh list with two coupons per row, and shows empty
 * prompts in place of the list when the status passed to checkEmptyState calls for it. The type
 * index given to newInstance picks a CouponType in onCreate. onCreateView builds the views and
 * adapter and starts loading, fetching the banner first when the type has one, and onStart then
 * resets paging and fetches page 1 again. Requests go through couponType with callback objects
 * that receive this fragment, and the tickets list feeds CouponAdapter. In edit mode, which only
 * the VALID type enters, rows show checkboxes whose states are stored in two static maps keyed by
 * ticket id and shared by every instance.
 */
package com.garrebex.passerby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.activity.CouponActivity;
import com.garrebex.passerby.activity.CouponDetailActivity;
import com.garrebex.passerby.activity.CouponTakingActivity;
import com.garrebex.passerby.activity.MoreLoveActivity;
import com.garrebex.passerby.analytics.LogReporter;
import com.garrebex.passerby.controller.CouponDelegate;
import com.garrebex.passerby.controller.CouponDelegate.CouponType;
import com.garrebex.passerby.http.bean.CheckState;
import com.garrebex.passerby.http.bean.Tickets.Ticket;
import com.garrebex.passerby.http.ConfigFetcher.ResponseCallback;
import com.garrebex.passerby.util.ImageLoadUtils;
import com.garrebex.passerby.util.PrefsUtils;
import com.garrebex.passerby.util.ScreenUtils;
import com.garrebex.passerby.widget.CouponBannerLayout;
import com.garrebex.passerby.widget.CustomPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends BaseFragment implements View.OnClickListener, CouponActivity.CouponEditListener {
    private static final String TAG = "CouponListFragment";
    /**
     * Keyed by ticket id, written by CouponAdapter.onCheckedChanged and handed over whole by
     * collectCheckStates. Because it is static, its entries outlive any one fragment and are
     * shared by all coupon tabs.
     */
    public static Map<String, CheckState> checkStates = new HashMap();
    /**
     * Checked flag per ticket id, read by bindRow to restore a checkbox when a row is bound again;
     * an id missing here shows as unchecked.
     */
    public static Map<String, Boolean> checkedFlags = new HashMap();

    /**
     * Set by every newInstance call, so it holds the most recently created fragment.
     */
    private static CouponListFragment instance = null;

    LayoutInflater inflater;
    CouponType couponType;
    /**
     * Last page requested; loadListData pre-increments it, so a value of 0 means the next request
     * asks for page 1.
     */
    int page;
    CustomPullToRefreshListView refreshListView;
    ListView listView;
    CouponBannerLayout bannerLayout;
    CouponAdapter adapter;
    /**
     * Flat ticket list; the adapter shows it two tickets per row.
     */
    List<Ticket> tickets = new ArrayList();

    private View emptyView;
    private View emptyExchangeView;
    private String leftCount;

    /**
     * Created once per fragment and reused for every list request, including reloads.
     */
    private ResponseCallback dataCallback = new CouponListCallback(this);


    /**
     * The type is stored as a CouponType ordinal; onCreate maps it back through values(), so a
     * number outside the enum's range throws ArrayIndexOutOfBoundsException there.
     */
    public static CouponListFragment newInstance(int type) {
        instance = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponType = CouponType.values()[getArguments().getInt("type")];
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_coupon_list, null);

        emptyView = rootView.findViewById(R.id.empty_view);
        emptyExchangeView = rootView.findViewById(R.id.empty_exchange_view);

        refreshListView = (CustomPullToRefreshListView) rootView.findViewById(R.id.coupon_list);
        listView = refreshListView.getRefreshableView();
        adapter = new CouponAdapter();
        refreshListView.setRefreshCallback(new CouponRefreshListener(this));
        listView.setAdapter(adapter);



        // Resetting page here makes the first loadListData call request page 1.
        page = 0;
        loadInitialData();

        emptyView.findViewById(R.id.empty_button).setOnClickListener(this);
        emptyExchangeView.findViewById(R.id.empty_exchange_button).setOnClickListener(this);


        return rootView;
    }


    // Shows the list or one of the empty prompts for the given status
    boolean checkEmptyState(String status) {
        // Returns false when a prompt replaces the list and true otherwise; types other than
        // VALID, OVERDUE and USED change nothing and return true. A status of "2" means empty, and
        // the stored left count (default "0") then picks the prompt. For example, VALID with
        // status "2" and count "5" shows the exchange view with "5" and returns false, while
        // OVERDUE with the same input shows the empty view but still returns true.
        leftCount = PrefsUtils.getString("couponLeftCount", "0");

        if (CouponType.VALID == couponType || CouponType.OVERDUE == couponType || CouponType.USED == couponType) {
            if ("2".equals(status)) {
                if ("0".equals(leftCount)) {
                    showEmptyView();
                    return false;
                } else {
                    if (CouponType.VALID.equals(couponType)) {
                        showExchangeView();

                        return false;
                    } else {
                        showEmptyView();
                    }
                }
            } else {
                showListView();
            }
        }
        return true;
    }

    /**
     * Resets the button label and the prompt each time, then for OVERDUE and USED hides the button
     * and swaps in a type-specific prompt; otherwise the button stays and onClick opens
     * MoreLoveActivity from it.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        TextView buttonView = (TextView) emptyView.findViewById(R.id.empty_button);
        buttonView.setText(getString(R.string.getting));
        TextView prompts = (TextView) emptyView.findViewById(R.id.empty_prompts);
        prompts.setText(getString(R.string.empty_coupon));

        if (CouponType.OVERDUE == couponType) {
            buttonView.setVisibility(View.GONE);
            prompts.setText(getString(R.string.empty_coupon_overdue));
        } else if (CouponType.USED == couponType) {
            buttonView.setVisibility(View.GONE);
            prompts.setText(getString(R.string.empty_used_list));
        }


        emptyExchangeView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * Displays the leftCount read by checkEmptyState, so it must run after that read.
     */
    private void showExchangeView() {
        emptyExchangeView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        ((TextView)emptyExchangeView.findViewById(R.id.coupon_count)).setText(leftCount);
    }

    private void showListView() {
        refreshListView.setVisibility(View.VISIBLE);
        emptyExchangeView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }


    /**
     * When the type has a banner, this method makes only the banner request and does not fetch the
     * list itself.
     */
    private void loadInitialData() {
        if (!couponType.hasBanner()) {
            loadListData();
        } else {
            couponType.fetchBannerData(new CouponBannerCallback(this));
        }
    }

    final void loadListData() {
        // The third argument is the type's ordinal minus one, so the first enum constant passes
        // -1.
        couponType.fetchListData(dataCallback, ++page, couponType.ordinal() - 1);
    }

    // The banner spans the screen width at a fixed aspect ratio
    final void adjustBannerSize() {
        LayoutParams bannerLayoutParams = bannerLayout.getLayoutParams();
        bannerLayoutParams.width = ScreenUtils.getScreenWidth(getActivity());
        // For a 1080-pixel-wide screen, 0.3472222 × 1080 = 374.99998, and the cast truncates that
        // to 374 pixels.
        bannerLayoutParams.height = (int) (0.3472222F * bannerLayoutParams.width);
        bannerLayout.setLayoutParams(bannerLayoutParams);
    }


    /**
     * Read only by bindRow, so a change takes effect when rows are next bound, which
     * onEditModeChanged forces.
     */
    private boolean editMode = false;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onClick(View v) {
        // Coupon cells carry their Ticket as tag, set by bindRow outside edit mode.
        Ticket ticket = (Ticket) v.getTag();
        switch (v.getId()) {
            case R.id.coupon1:
            case R.id.coupon2:
                // ALL and HOT open CouponTakingActivity and log a coupon_icon_click event with the
                // item id; every other type opens CouponDetailActivity and passes the type's name.
                if (CouponType.ALL == couponType || CouponType.HOT == couponType) {
                    Intent intent = new Intent(getActivity(), CouponTakingActivity.class);
                    intent.putExtra("item_id", ticket.id);
                    intent.putExtra("title", ticket.title);
                    intent.putExtra("display_status", ticket.displaystatus);

                    Map<String, String> params = new HashMap<>();
                    params.put("item_id", ticket.id);
                    LogReporter.report("coupon_icon_click", params);

                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                    intent.putExtra("id", ticket.id);
                    intent.putExtra("title", ticket.title);
                    intent.putExtra("type", couponType.name());
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.empty_button:
                startActivity(new Intent(getActivity(), MoreLoveActivity.class));
                break;
            case R.id.empty_exchange_button:
                openDiscover();
                break;


        }
    }

    private void openDiscover() {
        CouponDelegate.launch(getActivity(), CouponDelegate.Page.DISCOVER);
    }

    /**
     * Holds both cells of a two-coupon row so bindRow can reach them without looking the views up
     * again.
     */
    static class CouponViewHolder {
        View couponView1;
        ImageView cornerIcon1;
        ImageView couponPic1;
        TextView couponName1;

        View couponView2;
        ImageView cornerIcon2;
        ImageView couponPic2;
        TextView couponName2;

        CheckBox checkBox1;
        CheckBox checkBox2;

        CouponViewHolder(View view) {
            couponView1 = view.findViewById(R.id.coupon1);
            couponView2 = view.findViewById(R.id.coupon2);

            cornerIcon1 = (ImageView) view.findViewById(R.id.corner_icon1);
            cornerIcon2 = (ImageView) view.findViewById(R.id.corner_icon2);

            couponPic1 = (ImageView) view.findViewById(R.id.coupon_pic1);
            couponName1 = (TextView) view.findViewById(R.id.coupon_name1);

            couponPic2 = (ImageView) view.findViewById(R.id.coupon_pic2);
            couponName2 = (TextView) view.findViewById(R.id.coupon_name2);

            checkBox1 = (CheckBox)view.findViewById(R.id.coupon_check1);
            checkBox2 = (CheckBox)view.findViewById(R.id.coupon_check2);
        }
    }

    public class CouponAdapter extends BaseAdapter
            implements CompoundButton.OnCheckedChangeListener {
        /**
         * A single list reused by every getRowTickets call, so its contents change on the next
         * call; callers must finish reading it before then.
         */
        List<Ticket> rowTickets = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getRowTickets(position);
        }

        @Override
        public int getCount() {
            // Rounds up: 5 tickets give (5 + 1) / 2 = 3 rows, the last holding one ticket, and 0
            // tickets give 0 rows.
            return (tickets.size() + 1) / 2;
        }

        // Each list row holds up to two tickets
        public List<Ticket> getRowTickets(int position) {
            rowTickets.clear();
            // Row p holds tickets 2p and 2p + 1; the second one is added only when it exists.
            rowTickets.add(tickets.get(position * 2));
            if (tickets.size() > position * 2 + 1) {
                rowTickets.add(tickets.get(position * 2 + 1));
            }
            return rowTickets;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.coupon_couple_layout, parent, false);
                // The holder is kept as the view's tag so bindRow can read it back from recycled
                // views.
                convertView.setTag(new CouponViewHolder(convertView));
            }
            bindRow(convertView, position);
            return convertView;
        }

        private void bindRow(View view, int position) {
            List<Ticket> rowTickets = getRowTickets(position);
            CouponViewHolder holder = (CouponViewHolder) view.getTag();
            if (rowTickets.isEmpty() || rowTickets == null) {
                return;
            }

            Ticket ticket = rowTickets.get(0);
            ImageLoadUtils.loadImage(holder.cornerIcon1, ticket.icon);
            try {
                // A missing logo passes null to the loader; any exception from loading is printed
                // and binding continues.
                ImageLoadUtils.loadImage(holder.couponPic1, ticket.logo == null ? null : ticket.logo.W320);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.couponName1.setText(ticket.title);

            if (editMode) {
                // a recycled row still carries the listener and tag of its previous ticket
                holder.checkBox1.setOnCheckedChangeListener(null);
                // setChecked runs while the listener is detached, so restoring the saved state
                // does not call onCheckedChanged and rewrite the maps. The tag then tells
                // onCheckedChanged which ticket id a later user toggle belongs to.
                if (checkedFlags.containsKey(ticket.id) && checkedFlags.get(ticket.id) == true) {
                    holder.checkBox1.setChecked(true);
                } else {
                    holder.checkBox1.setChecked(false);
                }
                holder.checkBox1.setTag(ticket.id);
                holder.checkBox1.setVisibility(View.VISIBLE);
                // In edit mode the cell stops taking clicks so taps go to the checkbox; outside
                // edit mode the cell gets the ticket as tag for onClick.
                holder.couponView1.setClickable(false);
                holder.checkBox1.setOnCheckedChangeListener(this);
            } else {
                holder.checkBox1.setVisibility(View.GONE);
                holder.couponView1.setClickable(true);
                holder.couponView1.setTag(ticket);
                holder.couponView1.setOnClickListener(CouponListFragment.this);
            }


            if (rowTickets.size() > 1) {
                holder.couponView2.setVisibility(View.VISIBLE);
                ticket = rowTickets.get(1);
                ImageLoadUtils.loadImage(holder.cornerIcon2, ticket.icon);
                try {
                    ImageLoadUtils.loadImage(holder.couponPic2, ticket.logo == null ? null : ticket.logo.W320);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.couponName2.setText(ticket.title);

                if (editMode) {
                    holder.checkBox2.setOnCheckedChangeListener(null);
                    if (checkedFlags.containsKey(ticket.id) && checkedFlags.get(ticket.id) == true) {
                        holder.checkBox2.setChecked(true);
                    } else {
                        holder.checkBox2.setChecked(false);
                    }

                    holder.checkBox2.setTag(ticket.id);
                    holder.checkBox2.setVisibility(View.VISIBLE);

                    holder.couponView2.setClickable(false);
                    holder.checkBox2.setOnCheckedChangeListener(this);
                } else {
                    holder.checkBox2.setVisibility(View.GONE);

                    holder.couponView2.setClickable(true);
                    holder.couponView2.setTag(ticket);
                    holder.couponView2.setOnClickListener(CouponListFragment.this);
                }
            } else {
                // INVISIBLE hides the second cell but keeps its space in the row layout.
                holder.couponView2.setVisibility(View.INVISIBLE);
            }


        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox tag is the ticket id set in bindRow; both checkbox ids are recorded the
            // same way, updating the flag and replacing the CheckState for that id.
            switch (buttonView.getId()) {
                case R.id.coupon_check1:
                    checkedFlags.put((String) buttonView.getTag(), isChecked);
                    checkStates.put((String) buttonView.getTag(), new CheckState(isChecked, (String) buttonView.getTag()));
                    break;
                case R.id.coupon_check2:
                    checkedFlags.put((String) buttonView.getTag(), isChecked);
                    checkStates.put((String) buttonView.getTag(), new CheckState(isChecked, (String) buttonView.getTag()));
                    break;
            }
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Only the VALID list has an edit mode. reload fetches page 1 again, and
        // notifyDataSetChanged rebinds the visible rows so their checkboxes appear or hide at
        // once.
        if (couponType.equals(CouponType.VALID)) {
            setEditMode(editMode);
            reload();
            adapter.notifyDataSetChanged();
        }
    }

    public interface CheckStateReceiver {

        public void receive(Map<String, CheckState> checkStateMap);
    }

    /**
     * Passes the static map itself, so the receiver sees the checks made in every instance.
     */
    public void collectCheckStates(CheckStateReceiver receiver) {
        receiver.receive(checkStates);
    }

    public boolean hasTickets() {
        return tickets.size() == 0 ? false : true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the list is requested again from page 1 each time the
        // fragment starts.
        reload();
    }

    /**
     * Resets paging so that loadListData asks for page 1.
     */
    final void reload() {
        page = 0;
        loadListData();
    }
}
