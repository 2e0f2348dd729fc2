/*
 * Shows the home tab: a pull-to-refresh list whose first row is a header for banners and a
 * summary, and whose other rows are work records. A refresh first requests the banner list. Its
 * response stores the banners and then requests asset data. The asset response rebuilds the
 * adapter data as a placeholder header entry followed by the work records. The header view is
 * captured when row 0 binds, so lifecycle calls can reach it, and it reads the stored banners and
 * asset data at bind time.
 */
package com.telvivo.salary.jump.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.EventNaviHomeTabMainFragment;
import com.telvivo.salary.jump.fragment.appointer.NaviHomeTabMainAppointer;
import com.telvivo.salary.jump.model.BannerVO;
import com.telvivo.salary.jump.model.QueryAssetDataVO;
import com.telvivo.salary.jump.widget.ItemNaviMainHeadview;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviHomeTabMainFragment extends BaseFragment {


    private NaviHomeTabMainAppointer appointer = new NaviHomeTabMainAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPage;
    private int mPageSize = 10;
    private long mTime;

    /**
     * Latest responses, kept so the header can read them whenever row 0 binds; both stay null
     * until the first responses arrive.
     */
    private List<BannerVO>             mBannerList;
    private QueryAssetDataVO mQueryAssetDataVO;
    private ItemNaviMainHeadview mItemNaviMainHeadview;


    public static NaviHomeTabMainFragment newInstance() {
        return new NaviHomeTabMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. EventBus rejects a second registration of
        // the same subscriber, and a registration left in place would keep delivering events to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching. It is then handed to BaseFragment.onCreateView
        // as its container, and whatever that returns becomes the fragment's view.
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_navihome_tabmain, container, false);
        return super.onCreateView(inflater, rootLayout, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header view exists only after row 0 has been bound once. Until then it is null and
        // lifecycle calls are not forwarded; bind starts the banner itself when already resumed.
        if (null != mItemNaviMainHeadview) {
            mItemNaviMainHeadview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mItemNaviMainHeadview) {
            mItemNaviMainHeadview.onPause();
        }
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView=mRefreshRecyclerView.getRecyclerView();
        // With descendant focus blocked, no row view can take focus. With clip-to-padding off,
        // rows draw through the list's padding.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Pull-to-refresh runs the full chain: banners first, then asset data requested from
        // respFindBannerList.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.app_findBannerList();
            }
        });
        // Load-more requests only asset data. respQueryAssetData then passes a freshly built list
        // to setData and calls showNoMore.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_queryAssetData();
            }
        });
        initAdapter();
        // The adapter must exist before setAdapter and getItemDecoration, which is why initAdapter
        // runs first.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Views.find(rootView, R.id.tv_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginMsgListActivity(getContext());
            }
        });
        Views.find(rootView, R.id.tv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginQrCodeScanActivity(getContext());
            }
        });


    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so position 0 always gets the header holder
                // and every other position gets a work-record holder. Holders are only reused for
                // the same position.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder;
                if (viewType == 0) {
                    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_headview, parent, false);
                    baseViewHolder = new BaseViewHolder(inflate, new BaseViewHolder.Callbacks2() {

                        @Override
                        public void bind(BaseViewHolder holder, Object object) {
                            final ItemNaviMainHeadview itemView = (ItemNaviMainHeadview) holder.itemView;
                            // Each bind overwrites the reference with the current header view, and
                            // lifecycle calls then reach that view.
                            mItemNaviMainHeadview = itemView;
                            if (isResumed()) itemView.onResume();
                            // The header receives the list's swipe-refresh layout. Both data
                            // fields are read at bind time, so before the first responses arrive
                            // they are passed on as null.
                            itemView.setSwipeRefreshLayout(mRefreshRecyclerView.getSwiperefreshlayout());
                            itemView.setFocusData(mBannerList);
                            itemView.setData(mQueryAssetDataVO);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View v, int position) {

                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                } else {
                    View inflate =
                            LayoutInflater.from(getActivity()).inflate(R.layout.item_column_five_content_one, parent, false);
                    baseViewHolder = new BaseViewHolder(inflate, new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object object) {

                            // Skips any entry that is not a work record; position 0 holds the
                            // string placeholder.
                            if (!(object instanceof QueryAssetDataVO.WorkProcessBean.ListBean)) return;

                            QueryAssetDataVO.WorkProcessBean.ListBean dataBean = (QueryAssetDataVO.WorkProcessBean.ListBean) object;
                            holder.setText(R.id.tv_job, dataBean.job);
                            // orderType 2 shows dashes for both hours and hourly fee. Otherwise
                            // totalHour is formatted by Datas.formatDouble and suffixed with h.
                            // The total fee is formatted for every order type.
                            holder.setText(R.id.tv_totalHour, dataBean.orderType == 2 ? "--" : Datas.formatDouble(dataBean.totalHour) + "h");
                            holder.setText(R.id.tv_hourFee, dataBean.orderType != 2 ? Datas.formatDouble(dataBean.hourFee) : "--");
                            holder.setText(R.id.tv_totalFee, Datas.formatDouble(dataBean.totalFee));
                            holder.setText(R.id.tv_time, dataBean.workTime);

                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View v, int position) {

                        }
                    });
                    baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                }


                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom gap of the height_1dp dimension under every row, the header
                // included.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

        };
    }


    @Override
    public void loadData() {
        // 执行业务逻辑
        visibleLoading();
        // This is the same call the reload event makes; visibleLoading shows BaseFragment's
        // loading state first.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respFindBannerList(List<BannerVO> bannerVOList) {
        // The asset request starts before the banners are stored. The banners reach the header
        // only when a later bind of row 0 reads mBannerList.
        appointer.user_queryAssetData();
        mBannerList = bannerVOList;
    }

    public void respQueryAssetData(QueryAssetDataVO resp) {
        mQueryAssetDataVO = resp;
        // endPage runs before the list is rebuilt, whether or not the response is null.
        mRefreshRecyclerView.endPage();
        // Row 0 is always the "banner" placeholder, even when resp is null or has no work records.
        // With three records the list has four rows, and positions 1 to 3 hold the records in
        // response order.
        List data = new ArrayList();
        data.add("banner");
        if (null != resp) {
            if (null != resp.workProcess && resp.workProcess.list.size() > 0) {
                data.addAll(resp.workProcess.list);
            }
        }
        mBaseAdapter.setData(data);
        mRefreshRecyclerView.showNoMore();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventNaviHomeTabMainFragment event) {
        // Only the "reload" type is handled; other types are ignored.
        if (event.getType().equals("reload")){
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
