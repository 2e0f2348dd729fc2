/*
 * Lets the user pick one entry from a list carried in the hosting activity's intent, and returns
 * the pick to the caller. onCreate reads the bean, sets the toolbar title and remembers the id
 * that is currently chosen. The refresh and load-more actions both show the whole list from that
 * bean, and no request is made. Tapping a row puts its DataBean in the result intent and finishes
 * the activity.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.model.BankChoiceBean;

//选择单个列表项目
public class ChoiceSingleListFragment extends BaseFragment {
    /**
     * The id of the entry already chosen; the row with a matching id shows the check image.
     */
    private int mChoiceId;
    private BankChoiceBean mChoiceBean;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPage;
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;

    public static ChoiceSingleListFragment newInstance() {
        return new ChoiceSingleListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean must be present under "KEY_BEAN"; the title, the chosen id and the list are all
        // read from it.
        mChoiceBean = (BankChoiceBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
        getBaseActivity().setToolBarTitle(mChoiceBean.toolbarTitle);
        mChoiceId = mChoiceBean.choiceId;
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
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                // Refresh and load more both yield the same full list, because respListData does
                // not read mPage.
                respListData();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                respListData();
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
            public BaseViewHolder getViewHolder(final ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_choice_single_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // The cast assumes every item is a DataBean, as set from mChoiceBean.data.
                        BankChoiceBean.DataBean dataBean = (BankChoiceBean.DataBean) item;
                        holder.setText(R.id.tv_title, dataBean.name);
                        View view = holder.getView(R.id.img_choice);
                        // Example: with mChoiceId 3, only the row whose id is 3 shows img_choice,
                        // and all others use GONE so the image takes no space; if no id matches,
                        // no row is checked.
                        int choiceViewVisibility = dataBean.id == mChoiceId ? View.VISIBLE : View.GONE;
                        view.setVisibility(choiceViewVisibility);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View itemView, int position) {
                        // The position is looked up in the adapter's current data, which is
                        // mChoiceBean.data once respListData has run.
                        BankChoiceBean.DataBean data = (BankChoiceBean.DataBean) getData(position);
                        choiceItem(data);
                    }
                });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are not reused across rows.
                return position;
            }
        };
    }


    @Override
    public void loadData() {
        // No data is set here; rows appear only once the refresh action runs respListData.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData() {
        // The bean's list is set as it is, replacing any rows, and showNoMore follows because
        // there is never a further page.
        mBaseAdapter.setData(mChoiceBean.data);
        mRefreshRecyclerView.showNoMore();
    }

    public void choiceItem(BankChoiceBean.DataBean bean) {
        Intent intent = new Intent();
        // The caller reads the chosen DataBean from the result under "KEY_BEAN", the same key used
        // for the input bean.
        intent.putExtra("KEY_BEAN", bean);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
