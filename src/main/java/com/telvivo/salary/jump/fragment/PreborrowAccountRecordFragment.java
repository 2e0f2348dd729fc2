/*
 * Shows a paged list of pre-borrow account records, with a month header above each row that starts
 * a new month. Refresh and load-more both store the requested page in mPage and ask the appointer
 * for that page with mPageSize rows. respListData then replaces or appends the adapter data and
 * tells RefreshRecyclerView whether another page may follow. The adapter reports each position as
 * its own view type, so a row's bind code can read the item before it and compare months.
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
import com.telvivo.salary.jump.fragment.appointer.PreborrowAccountRecordAppointer;
import com.telvivo.salary.jump.model.PreborrowAccountRecordVO;
import com.telvivo.salary.jump.utils.WorkweekUtil;

import java.util.Date;

public class PreborrowAccountRecordFragment extends BaseFragment {

    /**
     * Created with the fragment, so the appointer exists before initView wires up the actions that
     * call it.
     */
    private PreborrowAccountRecordAppointer appointer=new PreborrowAccountRecordAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;//数据适配器
    /**
     * The last page asked for. respListData reads it to choose between replacing and appending, so
     * it has to match the page whose response arrives.
     */
    private int mPage;//页码
    /**
     * A response with exactly this many rows is taken to mean that more pages may follow.
     */
    private int mPageSize=30;//每页显示数目

    /**
     * Computed once when the fragment is built. Headers for records in this year show only the
     * month; headers for other years show the year and the month.
     */
    private String mCurYear= WorkweekUtil.getDateYear(new Date());

    public static PreborrowAccountRecordFragment newInstance() {
        return new PreborrowAccountRecordFragment();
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
        View view = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Row children cannot take focus, so focus stays with the list instead of moving to row
        // content.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Pull-to-refresh and load-more share one handler. For page 1, respListData replaces the
        // data; for later pages it appends.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage=page;
                appointer.user_preborrowAccountRecord(mPage,mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage=page;
                appointer.user_preborrowAccountRecord(mPage,mPageSize);
            }
        });
        // The adapter has to exist before setAdapter and getItemDecoration run, because both use
        // mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter(){
        mBaseAdapter=new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_account_record_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object o) {
                        // Rows that are not a ListBean are left as they were inflated.
                        if (!(o instanceof PreborrowAccountRecordVO.ListBean)) {
                            return;
                        }
                        PreborrowAccountRecordVO.ListBean bean = (PreborrowAccountRecordVO.ListBean) o;

                        TextView tvDateTag = (TextView) holder.getView(R.id.tv_date_tag);
                        tvDateTag.setVisibility(View.GONE);
                        // Only the first 10 characters (yyyy-MM-dd) of sortDate are used. An empty
                        // or shorter value hides the header and returns before any other view in
                        // the row is filled.
                        String sortTime = bean.sortDate;
                        if (TextUtils.isEmpty(sortTime)       || sortTime.length() < 10) {
                            return;
                        }
                        String strTime = sortTime.substring(0, 10);

                        // viewType equals the row's position (see getItemViewType), so 0 is the
                        // first row, and the first row always shows a header.
                        if (viewType == 0) {
                            Date date = DateUtil.StrToDate(strTime, "yyyy-MM-dd");
                            if (WorkweekUtil.getDateYear(date).equals(mCurYear)) {
                                tvDateTag.setVisibility(View.VISIBLE);
                                tvDateTag.setText(WorkweekUtil.getDateMonth(date));
                            } else {
                                tvDateTag.setVisibility(View.VISIBLE);
                                tvDateTag.setText(WorkweekUtil.getDateYearMonth(date));
                            }
                        } else {
                            // Row viewType - 1 is the previous item. For example, row 5 compares
                            // with row 4 and shows a header only when their year and month differ.
                            PreborrowAccountRecordVO.ListBean preBean = (PreborrowAccountRecordVO.ListBean) getData(viewType - 1);
                            String preTime = preBean.sortDate;
                            // A missing or short previous date falls back to this row's own date,
                            // so the comparison finds the same month and no header is shown.
                            if (TextUtils.isEmpty(preTime)        || preTime.length() < 10) {
                                preTime = strTime;
                            }
                            preTime = preTime.substring(0, 10);
                            Date preDate = DateUtil.StrToDate(preTime, "yyyy-MM-dd");
                            Date curDate = DateUtil.StrToDate(strTime, "yyyy-MM-dd");
                            if (!WorkweekUtil.isSameYearMonth(preDate, curDate)) {
                                if (WorkweekUtil.getDateYear(curDate).equals(mCurYear)) {
                                    tvDateTag.setVisibility(View.VISIBLE);
                                    tvDateTag.setText(WorkweekUtil.getDateMonth(curDate));
                                } else {
                                    tvDateTag.setVisibility(View.VISIBLE);
                                    tvDateTag.setText(WorkweekUtil.getDateYearMonth(curDate));
                                }

                            }

                        }

                        ImageView imgType = (ImageView) holder.getView(R.id.img_type);
                        // The account text is always hidden. The status text starts hidden, and
                        // only types 1 and 4 make it visible.
                        holder.getView(R.id.tv_account).setVisibility(View.GONE);
                        holder.getView(R.id.tv_staus).setVisibility(View.GONE);

                        // Types 1 and 4 are outgoing: they show a minus sign, a transfer status
                        // from cashStatus (1 in progress, 2 success, 3 failed) and createTime.
                        // Type 3 is incoming and shows a plus sign and workTime. Any other type
                        // leaves title, money and time unset.
                        if (bean.type == 1) {
                            imgType.setImageResource(R.drawable.icon_add_152s);
                            holder.setText(R.id.tv_title, bean.remark);
                            holder.setText(R.id.tv_money, "-" + bean.money);

                            holder.getView(R.id.tv_staus).setVisibility(View.VISIBLE);

                            // A cashStatus other than 1, 2 or 3 makes the status view visible
                            // without setting its text.
                            if (bean.cashStatus == 1) {
                                holder.setText(R.id.tv_staus, "转账中");
                            } else if (bean.cashStatus == 2) {
                                holder.setText(R.id.tv_staus, "成功");
                            } else if (bean.cashStatus == 3) {
                                holder.setText(R.id.tv_staus, "失败");
                            }

                            holder.setText(R.id.tv_time, bean.createTime);
                        } else if (bean.type == 3) {
                            imgType.setImageResource(R.drawable.icon_add_152x);
                            holder.setText(R.id.tv_title, bean.remark);
                            holder.setText(R.id.tv_money, "+" + bean.money);
                            holder.setText(R.id.tv_time, bean.workTime);
                        } else if (bean.type == 4) {
                            imgType.setImageResource(R.drawable.icon_add_152s);
                            holder.setText(R.id.tv_title, bean.remark);
                            holder.setText(R.id.tv_money, "-" + bean.money);

                            holder.getView(R.id.tv_staus).setVisibility(View.VISIBLE);

                            if (bean.cashStatus == 1) {
                                holder.setText(R.id.tv_staus, "转账中");
                            } else if (bean.cashStatus == 2) {
                                holder.setText(R.id.tv_staus, "成功");
                            } else if (bean.cashStatus == 3) {
                                holder.setText(R.id.tv_staus, "失败");
                            }


                            holder.setText(R.id.tv_time, bean.createTime);
                        }

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                    }
                });

                // A child click listener is registered on ll_bank, while onItemClick above does
                // nothing.
                holder.setItemChildViewClickListener(R.id.ll_bank);

                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 1dp gap below each row serves as the divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }
    /**
     * Handles one page of results. It ends the pending page load, then replaces the data for page
     * 1 and appends for later pages. For example, 30 rows on page 2 call showNextMore(2), while 12
     * rows call showNoMore.
     */
    public void respListData(PreborrowAccountRecordVO vo){
        mRefreshRecyclerView.endPage();
        // A null response changes no data, and on page 1 with nothing loaded the empty view
        // appears.
        if(vo==null){
            showHasData();
            return;
        }
        if(mPage==1){
            mBaseAdapter.setData(vo.list);
        }else{
            mBaseAdapter.addItems(vo.list);
        }
        if(vo.list.size()!=mPageSize){
            mRefreshRecyclerView.showNoMore();

        }else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
        showHasData();
    }

    public void showHasData() {
        // Only page 1 can show the empty view, so an empty later page leaves the earlier rows on
        // screen.
        if ((mBaseAdapter.getData() == null || mBaseAdapter.getData().size() == 0) && mPage == 1) {
            visibleNoData();
        }
    }
}
