/*
 * Shows the user's money account records as a paged list with pull to refresh and load more. Both
 * actions store the page number from RefreshRecyclerView in mPage and call
 * appointer.user_moneyAccountDetail with a page size of 30. respListData puts page 1 in place of
 * the adapter data, adds later pages to the end, and decides whether more pages can be loaded.
 * Each row's view type is its position, so bind can look up the previous record and show a month
 * header wherever the year-month changes. The header shows only the month for records in the
 * current year and the year and month for older ones.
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
import android.widget.TextView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.MoneyAccountDetailAppointer;
import com.telvivo.salary.jump.model.MoneyAccountDetailVO;
import com.telvivo.salary.jump.utils.WorkweekUtil;

import java.util.Date;

public class MoneyAccountDetailFragment extends BaseFragment {

    private MoneyAccountDetailAppointer appointer = new MoneyAccountDetailAppointer(this);

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * The page of the most recent request; respListData reads it to choose between replacing and
     * appending and to show the empty view only for page 1.
     */
    private int mPage;
    private int mPageSize = 30;

    public static MoneyAccountDetailFragment newInstance() {
        return new MoneyAccountDetailFragment();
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
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Blocks focus from the rows' child views.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Refresh and load more run the same request; only the page number from
        // RefreshRecyclerView differs.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_moneyAccountDetail(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_moneyAccountDetail(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                BaseViewHolder mBaseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_account_record_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {

                    }

                    @Override
                    public void bind(BaseViewHolder itemHolder, Object itemData) {
                        if (!(itemData instanceof MoneyAccountDetailVO.ListBean)) return;
                        MoneyAccountDetailVO.ListBean listBean = (MoneyAccountDetailVO.ListBean) itemData;
                        TextView tv_month = (TextView) itemHolder.getView(R.id.tv_date_tag);
                        // Hidden by default, so only a row that begins a new month shows a header.
                        tv_month.setVisibility(View.GONE);
                        // Position 0 always gets a header. Any other row is compared with the
                        // record before it, so a row whose month matches the previous row's keeps
                        // the header hidden. A row in an earlier month of the current year shows
                        // the month alone, and one from a previous year shows the year and month.
                        if (viewType == 0) {
                            Date date = DateUtil.StrToDate2(listBean.createTime);
                            if (WorkweekUtil.getDateYear(date).equals(mCurYear)) {
                                tv_month.setVisibility(View.VISIBLE);
                                tv_month.setText(WorkweekUtil.getDateMonth(date));
                            } else {
                                tv_month.setVisibility(View.VISIBLE);
                                tv_month.setText(WorkweekUtil.getDateYearMonth(date));
                            }
                        } else {
                            // Assumes the item one position earlier is also a ListBean; the cast
                            // would fail for any other item.
                            Date dateLast = DateUtil.StrToDate2(((MoneyAccountDetailVO.ListBean) getData(viewType - 1)).createTime);
                            Date date = DateUtil.StrToDate2(listBean.createTime);
                            if (!WorkweekUtil.isSameYearMonth(dateLast, date)) {
                                if (WorkweekUtil.getDateYear(date).equals(mCurYear)) {
                                    tv_month.setVisibility(View.VISIBLE);
                                    tv_month.setText(WorkweekUtil.getDateMonth(date));
                                } else {
                                    tv_month.setVisibility(View.VISIBLE);
                                    tv_month.setText(WorkweekUtil.getDateYearMonth(date));
                                }
                            }
                        }
                        itemHolder.setText(R.id.tv_account, "付款户名：" + listBean.sendCompany);//转账
                        ImageView mImg = (ImageView) itemHolder.getView(R.id.img_type);

                        // Types 1 and 2 both get the same icon and a "+" amount; every other type
                        // gets the other icon and a "-" amount.
                        if (listBean.type == 1) {
                            mImg.setImageResource(R.drawable.icon_add_152x);
                            itemHolder.setText(R.id.tv_title, listBean.remark);
                            itemHolder.setText(R.id.tv_money, "+" + listBean.amount);
                        } else if (listBean.type == 2) {
                            mImg.setImageResource(R.drawable.icon_add_152x);
                            itemHolder.setText(R.id.tv_title, listBean.remark);
                            itemHolder.setText(R.id.tv_money, "+" + listBean.amount);
                        } else {
                            mImg.setImageResource(R.drawable.icon_add_152s);
                            itemHolder.setText(R.id.tv_title, listBean.remark);
                            itemHolder.setText(R.id.tv_money, "-" + listBean.amount);
                        }

                        // Only statuses 1, 2 and 3 set text; any other value leaves the status
                        // view's text unchanged.
                        if (listBean.status == 1) {
                            itemHolder.setText(R.id.tv_staus, "转账中");
                        } else if (listBean.status == 2) {
                            itemHolder.setText(R.id.tv_staus, "成功");
                        } else if (listBean.status == 3) {
                            itemHolder.setText(R.id.tv_staus, "失败");
                        }

                        itemHolder.setText(R.id.tv_time, listBean.createTime);
                    }
                });
                mBaseViewHolder.setItemChildViewClickListener(R.id.ll_bank);
                return mBaseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 1dp bottom gap under every row as a divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Uses the position as the view type, which is what gives getViewHolder its
                // position for the month comparison.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Shows the loading view and starts the swipe refresh indicator.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Computed once when the fragment is created and compared with each record's year using
     * equals.
     */
    private String mCurYear = WorkweekUtil.getDateYear(new Date());

    public void respListData(MoneyAccountDetailVO listVO) {
        // Ends the page state first so the refresh or load indicator stops even when the result is
        // null.
        mRefreshRecyclerView.endPage();
        if (listVO == null) {
            showHasData();
            return;
        }
        if (mPage == 1) {
            mBaseAdapter.setData(listVO.list);
        } else {
            mBaseAdapter.addItems(listVO.list);
        }
        // With a page size of 30, a page of 30 records calls showNextMore(mPage) and a page of 12
        // calls showNoMore.
        if (listVO.list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
        showHasData();
    }

    public void showHasData() {
        // The empty view appears only when page 1 leaves the adapter with no data.
        if ((mBaseAdapter.getData() == null || mBaseAdapter.getData().size() == 0) && mPage == 1) {
            visibleNoData();
        }
    }
}
