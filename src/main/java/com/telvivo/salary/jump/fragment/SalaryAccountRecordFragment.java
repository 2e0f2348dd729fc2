/*
 * Shows a paged list of money records in a pull-to-refresh list, with a month header above each
 * row that starts a new month. The refresh and load-more actions store the requested page in mPage
 * and ask the appointer for that page. respListData then replaces or appends rows depending on
 * mPage and decides whether a further page may exist. Each row's position is also its view type,
 * which lets the bind callback look at the row before it. The bind callback maps each record type
 * to an icon, a sign and a time field.
 */
package com.telvivo.salary.jump.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.SalaryAccountRecordAppointer;
import com.telvivo.salary.jump.model.SalaryAccountRecordVO;
import com.telvivo.salary.jump.utils.WorkweekUtil;

import java.util.Date;

public class SalaryAccountRecordFragment extends BaseFragment{

    private RefreshRecyclerView mRefreshRecyclerView;

    private RecyclerView mRecyclerView;

    private BaseAdapter mBaseAdapter;

    private SalaryAccountRecordAppointer appointer = new SalaryAccountRecordAppointer(this);

    public static SalaryAccountRecordFragment newInstance(){
        return new SalaryAccountRecordFragment();
    }

    /**
     * Page number last handed over by the refresh or load-more action; respListData reads it to
     * choose between replacing and appending, and showHasData reads it to decide on the empty
     * state.
     */
    private int mPage;
    /**
     * Requested page size; a reply holding exactly this many rows is taken to mean another page
     * may follow.
     */
    private int mPageSize = 30;
    /**
     * Computed once, when the fragment object is created; rows dated in this year get a month-only
     * header, all others get year and month.
     */
    private String mCurYear = WorkweekUtil.getDateYear(new Date());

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
        // The inflated layout is handed to the base class in place of the container, with
        // attachToRoot false so the parent is not touched here.
        View view = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview,container,false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Rows cannot take focus, so focus does not move onto child views inside the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Items may draw into the list's padding area instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more share the same request; only the page number from
        // RefreshRecyclerView differs, and mPage must be set before the call because the reply is
        // interpreted through it.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_salaryAccountRecord(mPage,mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_salaryAccountRecord(mPage,mPageSize);
            }
        });

        // The adapter must exist before it is attached and before its item decoration is
        // requested.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_account_record_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder viewHolder, Object object) {
                        // Items that are not record beans are skipped, leaving the row as
                        // inflated.
                        if (!(object instanceof SalaryAccountRecordVO.ListBean)) return;
                        SalaryAccountRecordVO.ListBean bean = (SalaryAccountRecordVO.ListBean) object;

                        TextView tvDateTag = (TextView) viewHolder.getView(R.id.tv_date_tag);
                        // The header starts hidden on every bind and is shown only by the month
                        // checks below.
                        tvDateTag.setVisibility(View.GONE);

                        String sortDate = bean.sortDate;
                        if (TextUtils.isEmpty(sortDate)) return;
                        // A date shorter than "yyyy-MM-dd" ends binding here, so the icon, amount,
                        // title and time are not set for that row.
                        if (sortDate.length() < 10) return;

                        // Only the date part is kept, so a value with a trailing time of day
                        // compares by day and month only.
                        sortDate = sortDate.substring(0, 10);
                        // The view type is the item position, so a month header is shown when the month changes
                        if (viewType == 0) {
                            // The first row has no row above it, so it always gets a header.
                            Date date = DateUtil.StrToDate(sortDate, "yyyy-MM-dd");
                            String year = WorkweekUtil.getDateYear(date);
                            if (year.equals(mCurYear)) {
                                tvDateTag.setVisibility(View.VISIBLE);
                                tvDateTag.setText(WorkweekUtil.getDateMonth(date));
                            } else {
                                tvDateTag.setVisibility(View.VISIBLE);
                                tvDateTag.setText(WorkweekUtil.getDateYearMonth(date));
                            }
                        } else {
                            // viewType equals the position, so viewType - 1 is the row above; the
                            // cast assumes that row is also a record bean.
                            SalaryAccountRecordVO.ListBean preBean = (SalaryAccountRecordVO.ListBean) getData(viewType - 1);
                            String preSortDate = preBean.sortDate;
                            // If the row above has no usable date, no header is shown for this row.
                            if (TextUtils.isEmpty(preSortDate)) preSortDate = sortDate;
                            if (preSortDate.length() < 10) preSortDate = sortDate;
                            Date preDate = DateUtil.StrToDate(preSortDate.substring(0, 10), "yyyy-MM-dd");
                            Date curDate = DateUtil.StrToDate(sortDate, "yyyy-MM-dd");
                            // The header appears only when the year-month differs from the row
                            // above; consecutive rows in one month share the first row's header.
                            if (!WorkweekUtil.isSameYearMonth(preDate, curDate)) {
                                String year = WorkweekUtil.getDateYear(curDate);
                                if (year.equals(mCurYear)) {
                                    tvDateTag.setVisibility(View.VISIBLE);
                                    tvDateTag.setText(WorkweekUtil.getDateMonth(curDate));
                                } else {
                                    tvDateTag.setVisibility(View.VISIBLE);
                                    tvDateTag.setText(WorkweekUtil.getDateYearMonth(curDate));
                                }
                            }
                        }

                        ImageView imgType = (ImageView) viewHolder.getView(R.id.img_type);

                        // The account text is hidden for every type, and the status text is hidden
                        // unless the type-6 branch shows it again.
                        viewHolder.getView(R.id.tv_account).setVisibility(View.GONE);
                        viewHolder.getView(R.id.tv_staus).setVisibility(View.GONE);

                        // Types 2 and 4 are shown as incoming amounts with a plus sign; type 2
                        // takes its time from workTime, type 4 from createTime.
                        if (bean.type == 2) {
                            imgType.setImageResource(R.drawable.icon_add_152x);
                            viewHolder.setText(R.id.tv_title, bean.remark);
                            viewHolder.setText(R.id.tv_money, "+" + bean.money);
                            viewHolder.setText(R.id.tv_time, bean.workTime);
                        }else if (bean.type == 4) {
                            imgType.setImageResource(R.drawable.icon_add_152x);
                            viewHolder.setText(R.id.tv_title, bean.remark);
                            viewHolder.setText(R.id.tv_money, "+" + bean.money);
                            viewHolder.setText(R.id.tv_time, bean.createTime);
                        } else if (bean.type == 5) {
                            imgType.setImageResource(R.drawable.icon_add_152s);
                            viewHolder.setText(R.id.tv_title, bean.remark);
                            viewHolder.setText(R.id.tv_money, "-" + bean.money);
                            viewHolder.setText(R.id.tv_time, bean.createTime);
                        } else if (bean.type == 6) {
                            imgType.setImageResource(R.drawable.icon_add_152s);
                            viewHolder.setText(R.id.tv_title, bean.remark);
                            viewHolder.setText(R.id.tv_money, "-" + bean.money);
                            viewHolder.getView(R.id.tv_staus).setVisibility(View.VISIBLE);
                            // Status values 1, 2 and 3 each set one of three labels; any other
                            // value leaves the now-visible status view without new text from this
                            // bind.
                            if (bean.cashStatus == 1) {
                                viewHolder.setText(R.id.tv_staus, "转账中");
                            } else if (bean.cashStatus == 2) {
                                viewHolder.setText(R.id.tv_staus, "成功");
                            } else if (bean.cashStatus == 3) {
                                viewHolder.setText(R.id.tv_staus, "失败");
                            }
                            viewHolder.setText(R.id.tv_time, bean.createTime);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View v, int position) {

                    }
                });
                // Registers a click on the ll_bank child view; onItemClick above does nothing for
                // it.
                baseViewHolder.setItemChildViewClickListener(R.id.ll_bank);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets a 1dp gap below it and no other offset.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));

            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so getViewHolder receives the position and
                // its bind callback captures it; holders are then only reused for that same
                // position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Only the loading state and the refresh spinner are shown here; requests are sent only by
        // the actions set in initView.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(SalaryAccountRecordVO data){
        // Ends the pending page state first, whether or not data arrived.
        mRefreshRecyclerView.endPage();
        // A null reply adds no rows and only runs the empty-state check.
        if(data == null){
            showHasData();
            return;
        }

        // Page 1 replaces the whole list; any other page appends to it.
        if(mPage == 1){
            mBaseAdapter.setData(data.list);
        }else{
            mBaseAdapter.addItems(data.list);
        }
        // For example, a reply with 12 rows against a page size of 30 ends paging, while exactly
        // 30 rows offers the next page.
        if(data.list.size() != mPageSize ){
            mRefreshRecyclerView.showNoMore();
        }else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
        showHasData();

    }

    public void showHasData() {
        // The empty view is shown only when nothing is loaded on page 1, so an empty later page
        // keeps the rows already shown.
        if ((mBaseAdapter.getData() == null || mBaseAdapter.getData().size() == 0)
                && mPage == 1) {
            visibleNoData();
        }
    }

}
