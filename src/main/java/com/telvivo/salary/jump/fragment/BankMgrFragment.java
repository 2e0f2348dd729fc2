/*
 * Shows the user's bank card as a single-row list in a pull-to-refresh recycler, and requests it
 * again on load and on every resume. Both the refresh and load-more actions record the page number
 * and call the appointer, whose reply arrives in respBankCard. That reply always becomes exactly
 * one row, either the card or an empty BankCardVO placeholder. The adapter picks the row layout by
 * view type: a BankCardVO with a non-zero id shows bank and number, anything else shows the add
 * row. Row clicks and the toolbar add action all open the add-card page.
 */
package com.telvivo.salary.jump.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.fragment.appointer.BankMgrAppointer;
import com.telvivo.salary.jump.model.BankCardVO;

import java.util.ArrayList;
import java.util.List;

public class BankMgrFragment extends BaseFragment {

    private int mPageSize = 10;
    private int mPage;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private BankMgrAppointer appointer = new BankMgrAppointer(this);

    public static BankMgrFragment newInstance() {
        return new BankMgrFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add action never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the add page, so the list is shown
        // refreshing again.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    protected void initView(View root) {
        mRefreshRecyclerView = root.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Rows keep focus away from their child views.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets rows draw into the recycler's padding area.
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int pageNum) {
                mPage = pageNum;
                appointer.user_getBankCard();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int pageNum) {
                mPage = pageNum;
                appointer.user_getBankCard();
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration comes from the adapter, which uses the getItemOffsets override below.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                // Type 0 comes from getItemViewType for a real card; every other type inflates the
                // add row.
                if (viewType == 0) {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_bank_mgr_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object model) {
                            if (!(model instanceof BankCardVO)) {
                                return;
                            }
                            BankCardVO item = ((BankCardVO) model);
                            holder.setText(R.id.tv_title, item.bank + "  " + item.cardNumber);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            AppPageDispatch.beginBankAddActivity(getContext());
                        }
                    });

                    // Registers tv_title as a click target inside the row.
                    holder.setItemChildViewClickListener(R.id.tv_title);
                } else {
                    holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_bank_mgr_list_add, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object model) {

                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View view, int position) {
                            AppPageDispatch.beginBankAddActivity(getContext());
                        }
                    });

                    holder.setItemChildViewClickListener(R.id.tv_title);
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                Object item = getData(position);
                // Anything that is not a BankCardVO gets the add row.
                if (!(item instanceof BankCardVO)) {
                    return 1;
                }
                // A card with id 5 gets type 0 (card row); any entry whose id is 0 gets type 1
                // (add row).
                return ((BankCardVO) item).id != 0 ? 0 : 1;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets a 1dp gap below it and no other offset.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }
        };
    }

    @Override
    public void loadData() {
        // The first load uses the same refresh path as onResume.
        mRefreshRecyclerView.showSwipeRefresh();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bank_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_add is handled here; every item still goes to super.
        if (id == R.id.action_add) {
            AppPageDispatch.beginBankAddActivity(getContext());
        }

        return super.onOptionsItemSelected(item);
    }

    // RESP =======
    public void respBankCard(BankCardVO rsp) {
        // 只显示一张卡，没有卡时显示添加项
        mRefreshRecyclerView.endPage();
        // The list always holds one entry, so the single-card view never pages.
        List<BankCardVO> objectList = new ArrayList<>();
        if(rsp != null){
            objectList.add(rsp);
        } else {
            // The empty VO stands for "no card", and getItemViewType shows it as the add row.
            objectList.add(new BankCardVO());
        }
        mBaseAdapter.setData(objectList);
        mRefreshRecyclerView.showNoMore(); //不需要分页
    }
}
