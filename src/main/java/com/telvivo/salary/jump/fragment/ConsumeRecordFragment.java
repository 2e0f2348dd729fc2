/*
 * Shows a paged list of salary-account records, 30 per page, in a pull-to-refresh list fed by the
 * appointer. The refresh and load-more actions store the requested page in mPage and request it.
 * respListData, called back by the appointer, replaces the rows for page 1 and appends them for
 * later pages. It also decides from the batch size whether another page exists. Each row maps the
 * record type and withdrawal status to an icon, a title and a signed amount, with "+" and "-" each
 * paired with its own icon.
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
import com.telvivo.salary.jump.fragment.appointer.ConsumeRecordAppointer;
import com.telvivo.salary.jump.model.SalaryAccountDetailVO;

import java.util.List;

public class ConsumeRecordFragment extends BaseFragment {
    private ConsumeRecordAppointer appointer = new ConsumeRecordAppointer(this);
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Written by both actions and read by respListData and showHasData, so it refers to the page
     * most recently requested.
     */
    private int mPage;
    /**
     * Sent as the page size and reused as the end test: a batch whose size differs from 30 ends
     * paging.
     */
    private int mPageSize = 30;
    private RefreshRecyclerView mRefreshRecyclerView;

    public static ConsumeRecordFragment newInstance() {
        return new ConsumeRecordFragment();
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
        // Blocks child views from taking focus.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_salaryAccountDetail(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Load more receives the next page number from the widget, and respListData
                // appends when that number is not 1.
                mPage = page;
                appointer.user_salaryAccountDetail(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration comes from getItemOffsets below, which adds a 1dp gap under each row.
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
                        // Items of another class return early and set nothing.
                        if (!(item instanceof SalaryAccountDetailVO)) {
                            return;
                        }
                        SalaryAccountDetailVO vo = (SalaryAccountDetailVO) item;
                        ImageView view = (ImageView) holder.getView(R.id.img_type);
                        //类型 1提现 2工资发放 3预支还款 4奖励 5惩罚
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
                                holder.setText(R.id.tv_title, "提现失败(返还账户)");
                                holder.setText(R.id.tv_money, "+" + vo.money);
                            }
                        } else if (vo.type == 2) {
                            // Types 2 and 4 are credits shown with "+" and the 152x icon; types 3
                            // and 5 are debits shown with "-" and the 152s icon; any other type
                            // sets only the time.
                            view.setImageResource(R.drawable.icon_add_152x);
                            holder.setText(R.id.tv_title, "工资发放");
                            holder.setText(R.id.tv_money, "+" + vo.money);
                        } else if (vo.type == 3) {
                            view.setImageResource(R.drawable.icon_add_152s);
                            holder.setText(R.id.tv_title, "预支还款");
                            holder.setText(R.id.tv_money, "-" + vo.money);
                        } else if (vo.type == 4) {
                            view.setImageResource(R.drawable.icon_add_152x);
                            holder.setText(R.id.tv_title, "奖励");
                            holder.setText(R.id.tv_money, "+" + vo.money);
                        } else if (vo.type == 5) {
                            view.setImageResource(R.drawable.icon_add_152s);
                            holder.setText(R.id.tv_title, "惩罚");
                            holder.setText(R.id.tv_money, "-" + vo.money);
                        }
                        // Cuts the last three characters, for example "12:30:45" becomes "12:30";
                        // createTime must be non-null and at least three characters long.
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
                // One view type per position means no holder is recycled between different rows.
                return position;
            }
        };
    }


    @Override
    public void loadData() {
        // Shows the loading view and then the refresh widget; no request is sent from here
        // directly.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<SalaryAccountDetailVO> listBean) {
        // Runs before the null check so the widget's loading state ends on every response.
        mRefreshRecyclerView.endPage();
        if (listBean == null) {
            showHasData();
            return;
        }
        // Example: a refresh returns 30 items for page 1, so setData runs, then showNextMore(1); a
        // load more returns 7 for page 2, so addItems runs, then showNoMore.
        if (mPage == 1)
            mBaseAdapter.setData(listBean);
        else
            mBaseAdapter.addItems(listBean);
        if (listBean.size() != mPageSize)
            mRefreshRecyclerView.showNoMore();
        else
            mRefreshRecyclerView.showNextMore(mPage);
        showHasData();
    }

    public void showHasData() {
        if (mBaseAdapter.getData() == null || mBaseAdapter.getData().size() == 0) {
            // Only an empty first page shows the no-data view; an empty later page leaves the
            // earlier rows in place.
            if (mPage == 1)
                visibleNoData();
        }
    }
}
