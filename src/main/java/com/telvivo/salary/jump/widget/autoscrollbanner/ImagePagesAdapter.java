/*
 * Builds one full-size ImageView per entry of a URL list, loads it with Glide at screen width by
 * the given height, and reports taps with the page index through onItemViewPage. instantiateItem
 * adds the view to the container and returns that same view as the page key. For that reason
 * isViewFromObject compares by identity, and destroyItem removes the object it is handed.
 */
package com.telvivo.salary.jump.widget.autoscrollbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvivo.base.lib.F;

import java.util.List;

/**
 * 轮播图适配器：每页一张图片，点击时把页下标交给 onItemViewPage。
 */
public class ImagePagesAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mUrlList;
    private int mHeight;
    private onItemViewPage mOnItemViewPage;

    /**
     * @param urlList 图片地址，完整 http 地址原样使用，其余按文件 id 拼在 F.BASE_IMAGE_URL 后面
     * @param height  图片高度 px，宽度取屏幕宽度；Glide 按此尺寸加载，不等控件布局
     */
    public ImagePagesAdapter(Context context, List<String> urlList, int height, onItemViewPage onItemViewPage) {
        this.mContext = context;
        this.mUrlList = urlList;
        this.mHeight = height;
        this.mOnItemViewPage = onItemViewPage;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position.
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide keeps its request in the view's tag, so the page is named by its description.
        imageView.setContentDescription("banner_" + position);
        // The listener captures the final position, so a tap always reports the list index this
        // view was built for.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemViewPage != null) {
                    mOnItemViewPage.onItemSelectPosition(position);
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = mUrlList.get(position);
        // Entries starting with http, which includes https, are kept as they are; any other entry,
        // for example "abc123", becomes F.BASE_IMAGE_URL + "abc123". A null entry stays null and
        // is handed to Glide unchanged.
        if (url != null && !url.startsWith("http")) {
            url = F.BASE_IMAGE_URL + url;
        }
        Glide.with(mContext)
                .load(url)
                .override(mContext.getResources().getDisplayMetrics().widthPixels, mHeight)
                .centerCrop()
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the very view that instantiateItem returned as the key for this position.
        container.removeView((View) object);
    }
}
