/*
 * Shows a paged list of advance-account records, 30 per page, in a pull-to-refresh list. The
 * appointer fetches each page. Both the refresh and load-more actions store the requested page in
 * mPage and ask the appointer for it. The appointer answers through respListData, which replaces
 * the rows for page 1 and appends them otherwise. Because mPage is shared between request and
 * response, each response is read against the page most recently requested. Each row maps the
 * record's type and cash status to an icon, a title and a signed amount.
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
import android.widget.ImageView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.BorrowRecordAppointer;
import com.telvivo.salary.jump.model.PreborrowAccountDetailVO;

import java.util.List;

public class BorrowRecordFragment extends BaseFragment {
    private BorrowRecordAppointer appointer = new BorrowRecordAppointer(this);
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPage;
    /**
     * Also the test for the last page: a response of exactly this many items means another page
     * may follow.
     */
    private int mPageSize = 30;
    private RefreshRecyclerView mRefreshRecyclerView;

    public static BorrowRecordFragment newInstance() {
        return new BorrowRecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, v, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Keeps child views from taking focus, so focus stays on the list itself.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page number comes from the refresh widget and is kept so respListData knows
                // whether to replace or append.
                mPage = page;
                appointer.user_preborrowAccountDetail(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_preborrowAccountDetail(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration uses the adapter's getItemOffsets below, which adds a 1dp gap under each
        // row.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(final ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_consume_record_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // Items of any other class return early without setting any text or icon.
                        if (!(item instanceof PreborrowAccountDetailVO)) {
                            return;
                        }
                        PreborrowAccountDetailVO vo = (PreborrowAccountDetailVO) item;
                        ImageView view = (ImageView) holder.getView(R.id.img_type);
                        //预支相关：1:预支提现 2:工资发放 3:工作累加
                        if (vo.type == 1) {
                            // Pending and successful withdrawals show a minus amount and a failed
                            // one a plus amount; a cashStatus outside 1 to 3 leaves the icon and
                            // texts unset.
                            if (vo.cashStatus == 1) {//提现状态 1:审批中，2成功，3失败
                                view.setImageResource(R.drawable.icon_add_152s);
                                holder.setText(R.id.tv_title, "提现中");
                                holder.setText(R.id.tv_money, "-" + vo.money);
                            } else if (vo.cashStatus == 2) {
                                view.setImageResource(R.drawable.icon_add_152s);
                                holder.setText(R.id.tv_title, "提现");
                                holder.setText(R.id.tv_money, "-" + vo.money);
                            } else if (vo.cashStatus == 3) {
                                view.setImageResource(R.drawable.icon_add_152x);
                                holder.setText(R.id.tv_title, "提现失败(返还额度)");
                                holder.setText(R.id.tv_money, "+" + vo.money);
                            }
                        } else if (vo.type == 2) {
                            // In this list a wage payout is shown with a minus sign and the 152s
                            // icon, while type 3 is shown with a plus sign and the 152x icon.
                            view.setImageResource(R.drawable.icon_add_152s);
                            holder.setText(R.id.tv_title, "工资发放");
                            holder.setText(R.id.tv_money, "-" + vo.money);
                        } else if (vo.type == 3) {
                            view.setImageResource(R.drawable.icon_add_152x);
                            holder.setText(R.id.tv_title, "工作累加");
                            holder.setText(R.id.tv_money, "+" + vo.money);
                        }
                        // Drops the last three characters of createTime, for example "12:30:45"
                        // becomes "12:30"; createTime must be non-null and at least three
                        // characters long.
                        holder.setText(R.id.tv_time, vo.createTime.substring(0, vo.createTime.length() - 3));
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View itemView, int position) {

                    }
                });
                holder.setItemChildViewClickListener(R.id.ll_bank);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so holders are never
                // reused between positions.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // loadData sends no request itself; requests are made only in the two actions registered
        // in initView.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<PreborrowAccountDetailVO> listBean) {
        // endPage runs first, so the widget's refresh or loading state ends even when the response
        // is null.
        mRefreshRecyclerView.endPage();
        if (listBean == null) {
            showHasData();
            return;
        }
        if (mPage == 1)
            mBaseAdapter.setData(listBean);
        else
            mBaseAdapter.addItems(listBean);
        // Example: page 1 with 30 items calls showNextMore(1); a later page with 12 items is
        // appended and calls showNoMore.
        if (listBean.size() != mPageSize)
            mRefreshRecyclerView.showNoMore();
        else
            mRefreshRecyclerView.showNextMore(mPage);
        showHasData();
    }

    public void showHasData() {
        if (mBaseAdapter.getData() == null || mBaseAdapter.getData().size() == 0) {
            // An empty result on a later page keeps the rows already shown; only an empty first
            // page switches to the no-data view.
            if (mPage == 1)
                visibleNoData();
        }
    }
}
