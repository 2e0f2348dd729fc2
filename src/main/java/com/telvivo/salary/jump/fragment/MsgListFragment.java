/*
 * Shows the user's news messages as a paged list with pull to refresh and load more. Both actions
 * store the page number in mPage and call appointer.user_findNewsList with a page size of 30, and
 * respListData replaces the data for page 1 or appends it for later pages. Tapping a row marks
 * that message read in memory and sends its id and position to appointer.user_markAsRead.
 * respMarkAsRead redraws that row, which hides its red dot.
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
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.MsgListAppointer;
import com.telvivo.salary.jump.model.NewsVO;

import java.util.List;

public class MsgListFragment extends BaseFragment {

    private MsgListAppointer appointer = new MsgListAppointer(this);

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * The page of the most recent request; respListData reads it to choose between replacing and
     * appending.
     */
    private int mPage;
    private int mPageSize = 30;

    public static MsgListFragment newInstance() {
        return new MsgListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findNewsList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.user_findNewsList(mPage, mPageSize);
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
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder mBaseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_msg_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // isRead is set on the held object before the request is sent, and the row
                        // redraws only when respMarkAsRead is called with the same position.
                        NewsVO newsVO = (NewsVO) getData(position);
                        newsVO.isRead = 1;
                        appointer.user_markAsRead(newsVO.id, position);
                    }

                    @Override
                    public void bind(BaseViewHolder holder, Object itemData) {
                        if (!(itemData instanceof NewsVO)) return;
                        NewsVO newsVO = (NewsVO) itemData;
                        holder.setText(R.id.tv_date, DateUtil.getCustomDate(newsVO.createTime));
                        // INVISIBLE instead of GONE keeps the dot's space, so the row layout does
                        // not shift once a message is read.
                        holder.getView(R.id.sm_red).setVisibility(newsVO.isRead == 1 ? View.INVISIBLE : View.VISIBLE);
                        holder.setText(R.id.tv_title, newsVO.title);
                        holder.setText(R.id.tv_content, newsVO.content);
                    }
                });
                mBaseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return mBaseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // The position is used as the view type, so each position gets its own holder;
                // bind here does not use it.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Starts the swipe refresh indicator; unlike the account list, no loading view is shown
        // first.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<NewsVO> list) {
        mRefreshRecyclerView.endPage();
        // A null result only stops the indicator and leaves the list unchanged, and this list
        // shows no empty view.
        if (list == null) {
            return;
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // A full page of 30 calls showNextMore(mPage); any shorter page, an empty one included,
        // calls showNoMore.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respMarkAsRead(int position) {
        // Rebinding that row reads isRead, which onItemClick already set to 1, so the red dot
        // becomes invisible.
        mBaseAdapter.notifyItemChanged(position);
    }
}
