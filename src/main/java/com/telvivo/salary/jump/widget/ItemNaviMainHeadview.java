/*
 * Builds the header of a home screen: a banner carousel, two balance cards, a current-order card
 * and a work-history summary, with taps routed to other pages through AppPageDispatch. setData
 * stores the asset data in mQueryAssetDataVO, which onClick and setWorkProcess later read, so
 * order taps do nothing until setData has run. setFocusData turns banners into image URLs for the
 * pager, and mfocusList maps a tapped page back to its banner. onResume and onPause start and stop
 * auto-scroll. The SwipeRefreshLayout given through setSwipeRefreshLayout is enabled or disabled
 * by the banner's touch and auto-scroll state.
 */
package com.telvivo.salary.jump.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.model.BannerVO;
import com.telvivo.salary.jump.model.QueryAssetDataVO;
import com.telvivo.salary.jump.utils.PxUtil;
import com.telvivo.salary.jump.widget.autoscrollbanner.AutoScrollViewPager;
import com.telvivo.salary.jump.widget.autoscrollbanner.CirclePageIndicator;
import com.telvivo.salary.jump.widget.autoscrollbanner.ImagePagesAdapter;
import com.telvivo.salary.jump.widget.autoscrollbanner.onItemViewPage;

import java.util.ArrayList;
import java.util.List;

public class ItemNaviMainHeadview extends LinearLayout implements View.OnClickListener {



	private AutoScrollViewPager viewPager;


    private TextView tv_preBorrowAccount;//可动支
	private TextView tv_salaryAccount;//工资钱包
	private TextView tv_currentOrder;//当前订单
	private LinearLayout ll_currentOrder;//描述当前订单
	private TextView tv_colf_job;//岗位
	private TextView tv_colf_totalHour;//工时
    private TextView tv_colf_hourFee_title;//时薪标题
    private TextView tv_colf_hourFee;//时薪
    private TextView tv_colf_status;//状态


    private TextView tv_workProcess;//工作流程为空
	private LinearLayout ll_workProcess;//工作流程副布局
	private TextView tv_colft_count;//工作次数
	private TextView tv_colft_hour;//工作时长
	private TextView tv_colft_hourfee;//平均时薪
	private TextView tv_colft_level;//等级







    private QueryAssetDataVO mQueryAssetDataVO;
	private List<BannerVO> mfocusList;
   
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
	private CirclePageIndicator indicator;

    public void setOnHomeHeadViewListener(OnHomeHeadViewListener onHomeHeadViewListener) {
        this.onHomeHeadViewListener = onHomeHeadViewListener;
    }

    private OnHomeHeadViewListener onHomeHeadViewListener;

    public interface OnHomeHeadViewListener{
        void onTriggerCondition(int position, int status);
    }

	public ItemNaviMainHeadview(Context context) {
		super(context);
        this.mContext = context;
		initView();
	}

	public ItemNaviMainHeadview(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}


    /**
     * Inflates with this view as the root, so the layout's children attach directly to this
     * LinearLayout. Both constructors call it, so every view field is set before any other method
     * runs.
     */
    public void initView() {

		View view = inflate(mContext, R.layout.item_fragment_home_headview, this);

		viewPager = view.findViewById(R.id.view_pager);
		indicator = view.findViewById(R.id.indicator);

		Views.find(view,R.id.cardview_borrow).setOnClickListener(this);
		Views.find(view,R.id.cardview_salary).setOnClickListener(this);
		tv_preBorrowAccount = Views.find(view, R.id.tv_preBorrowAccount);
		tv_salaryAccount = Views.find(view, R.id.tv_salaryAccount);
		tv_currentOrder = Views.find(view, R.id.tv_currentOrder);
		ll_currentOrder = Views.find(view, R.id.ll_currentOrder);
		ll_currentOrder.setOnClickListener(this);
		tv_colf_job = Views.find(view, R.id.tv_colf_job);
		tv_colf_totalHour = Views.find(view, R.id.tv_colf_totalHour);
		tv_colf_hourFee = Views.find(view, R.id.tv_colf_hourFee);
		tv_colf_status = Views.find(view, R.id.tv_colf_status);

		tv_workProcess = Views.find(view, R.id.tv_workProcess);
		ll_workProcess = Views.find(view, R.id.ll_workProcess);
		tv_colft_count = Views.find(view, R.id.tv_colft_count);
		tv_colft_hour = Views.find(view, R.id.tv_colft_hour);
		tv_colft_hourfee = Views.find(view, R.id.tv_colft_hourfee);
		tv_colft_level = Views.find(view, R.id.tv_colft_level);
		tv_colf_hourFee_title = Views.find(view, R.id.tv_colf_hourFee_title);


        Views.find(view, R.id.ll_gzqb).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPageDispatch.beginMoneyAccountDetailActivity(getContext());
            }
        });


    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout){
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
	public void onClick(View view) {

		// Each case passes mContext. The balance cards open their pages unconditionally, while the
		// order card depends on the stored data.
		switch (view.getId()){

			//记账钱包
			case R.id.cardview_borrow:
				AppPageDispatch.beginAccountBorrowActivity(mContext);
				break;
            //工资钱包
			case R.id.cardview_salary:
				AppPageDispatch.beginSalaryAccountRecordActivity(mContext);
				break;
			//当前工作
			case R.id.ll_currentOrder:
				// Before the first non-null setData there is no data, so the tap is ignored.
				// setData makes ll_currentOrder visible only when currentOrder is non-null.
				if(mQueryAssetDataVO == null){
					return;
				}
				// Only an order of type 1 with status 6 or 7 opens the second detail page. For
				// example, type 1 with status 7 goes there, while type 1 with status 3, or any
				// type 2 order, opens the first detail page.
				if(mQueryAssetDataVO.currentOrder.orderType == 1){
					if(mQueryAssetDataVO.currentOrder.status == 6 || mQueryAssetDataVO.currentOrder.status == 7){
						AppPageDispatch.beginOrderTwoDetailActivity(mContext,null);
					}else {
						AppPageDispatch.beginOrderOneDetailActivity(mContext,null);

					}

				}else{
					AppPageDispatch.beginOrderOneDetailActivity(mContext,null);
				}

				break;
		}
	}

	public void onResume(){
		viewPager.startAutoScroll();

	}

	public void onPause(){
		viewPager.stopAutoScroll();

	}

	public void setFocusData(List<BannerVO> dataList){
		// The list is kept so that a page position from the adapter can be looked up here again.
		// URLs are added in list order, so page index i matches mfocusList.get(i).
		mfocusList = dataList;

		List<String> picUrls = new ArrayList<>();
		for (BannerVO bannerVO :mfocusList){
			picUrls.add(bannerVO.picUrl);
		}

		initAdvertFocusPicture(picUrls);
	}


	public void setData(QueryAssetDataVO queryAssetDataVO){

		// A null argument keeps the previous data and the text already shown.
		if(queryAssetDataVO == null){
			return;
		}
		this.mQueryAssetDataVO = queryAssetDataVO;


		// If accountData is null, the two balance texts keep whatever they showed before.
		if(queryAssetDataVO.accountData != null){

			tv_preBorrowAccount.setText("￥"+ Datas.formatDouble(queryAssetDataVO.accountData.preBorrowAccount));
			tv_salaryAccount.setText("￥"+ Datas.formatDouble(queryAssetDataVO.accountData.salaryAccount));
		}

		//当前订单
		if(queryAssetDataVO.currentOrder == null){
			tv_currentOrder.setVisibility(View.VISIBLE);
			ll_currentOrder.setVisibility(View.GONE);
		}else {
			tv_currentOrder.setVisibility(View.GONE);
			ll_currentOrder.setVisibility(View.VISIBLE);

			tv_colf_job.setText(queryAssetDataVO.currentOrder.job);
            // Type 2 orders get the "报酬" title and "--" for hours. Other types show hours, so a
            // 7.5 total becomes the formatted value followed by "h".
            tv_colf_hourFee_title.setText(queryAssetDataVO.currentOrder.orderType == 2?"报酬(￥)":"时薪(￥)");
			tv_colf_totalHour.setText(queryAssetDataVO.currentOrder.orderType == 2?"--":Datas.formatDouble(queryAssetDataVO.currentOrder.totalHour)+"h");
			tv_colf_hourFee.setText(Datas.formatDouble(queryAssetDataVO.currentOrder.hourFee));
			tv_colf_status.setText(queryAssetDataVO.currentOrder.getStatus());
		}
		//其他数据
		if(queryAssetDataVO.workProcess == null || queryAssetDataVO.workProcess.list == null || queryAssetDataVO.workProcess.list.size() == 0){

			tv_workProcess.setVisibility(View.VISIBLE);
			ll_workProcess.setVisibility(View.GONE);

		}else{
			tv_workProcess.setVisibility(View.GONE);
			ll_workProcess.setVisibility(View.VISIBLE);

			setWorkProcess();

		}
	}

	public void setWorkProcess(){

			double count =0;
			double allHourfee = 0;
			double allhour = 0;
			double allHourfeeCount = 0;

			// Only type 1 entries add to the hour, fee and fee-count totals, while count includes
			// every entry. For example, type 1 entries of 8h at 20 and 4h at 30 plus one type 2
			// entry give count 3, 12h and an average of 25.
			for(QueryAssetDataVO.WorkProcessBean.ListBean data: mQueryAssetDataVO.workProcess.list){
				//计时订单
				if(data.orderType == 1){
					allhour = allhour+data.totalHour;
					allHourfee = allHourfee +data.hourFee;
					allHourfeeCount++;
				}
				count++;
			}

			tv_colft_count.setText(Datas.formatDouble(count)+"次工作");
			// Both texts test the summed fee rather than the hours or the fee count. A zero sum,
			// which includes having no type 1 entries, shows "--" and so never divides by a zero
			// allHourfeeCount.
			tv_colft_hour.setText(allHourfee == 0?"--":Datas.formatDouble(allhour)+"h");
			tv_colft_hourfee.setText(allHourfee==0?"--":Datas.formatDouble(allHourfee/allHourfeeCount));
			tv_colft_level.setText("LV"+mQueryAssetDataVO.workProcess.level);

	}




	//-----------------------------广告页------------------------------------
	/**
	 * 首页焦点广告轮播
	 */
	public void initAdvertFocusPicture(List<String> urls) {

		// A limit of size-1 keeps every page alive, so three URLs give a limit of 2. An empty list
		// gives -1, which ViewPager raises to its minimum of 1.
		viewPager.setOffscreenPageLimit(urls.size() - 1);
		// The page height is 240dp converted to pixels. A page tap maps its position through
		// mfocusList to a banner.
		viewPager.setAdapter(new ImagePagesAdapter(getContext(), urls, PxUtil.dip2px(getContext(), 240),new onItemViewPage() {
			@Override
			public void onItemSelectPosition(int position) {
				onFocusClick(mfocusList.get(position));
			}
		}));
		indicator.setViewPager(viewPager);
		viewPager.setInterval(3000);
		viewPager.setSlideBorderMode(0);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

		/**
		 * 根据轮播的自动滚动状态启用或禁用下拉刷新
		 */
		viewPager.setOnScrollViewTouch(new AutoScrollViewPager.OnScrollViewTouch() {
			@Override
			public void onAutoScrollState(boolean state) {
				if (state) {
					if(mSwipeRefreshLayout!=null)
                        mSwipeRefreshLayout.setEnabled(true);
				} else {
					if(mSwipeRefreshLayout!=null)
                        mSwipeRefreshLayout.setEnabled(false);
				}
			}
		});

        // Returning false leaves the event for the pager to handle. Refresh is disabled while a
        // finger moves on the banner and enabled again on ACTION_UP or ACTION_CANCEL. ACTION_MOVE
        // falls through to the default break.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSwipeRefreshLayout == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                    default:
                        break;
                }
                return false;
            }
        });


	}

	/**
	 * Type 1 opens linkUrl as a web page, and type 2 shows content as rich text. Any other type
	 * does nothing.
	 */
	public void onFocusClick(BannerVO advert){

		if(advert.type == 1){
			//跳转系统网页
			AppPageDispatch.beginUrlWebviewActivity(mContext,advert.linkUrl);
		}else if(advert.type ==2){
			//富文本网页
			AppPageDispatch.beginWebviewActivity(mContext,advert.content);
		}
	}
}
