/*
 * Fills a pager with one inflated page per Focus item, showing the item's image loaded through
 * Glide. For a "vedio" item outside hot mode, the page also shows a play icon and the alt text as
 * a caption. Tapping a page opens a screen picked by the item's type: the video screen, the web ad
 * screen, the live-show screen or the article detail screen, each given the item's url and a
 * title. getCount reads the list size directly, so the list must not be null, and changes to the
 * list appear only after notifyDataSetChanged.
 */
package com.rennenex.car.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.Focus;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.RatioImageView;

import java.util.List;

public class PicAdapter extends PagerAdapter {

    private Activity mActivity;
    /**
     * Holds the caller's list reference, so getCount and instantiateItem see any later change the
     * caller makes to that list.
     */
    private List<Focus> datas;

    private float mImageCorner = -1;
    private int mSize;
    private int[] ResIds = {R.mipmap.loading_img,R.mipmap.loading_img,R.mipmap.loading_img,R.mipmap.loading_img,R.mipmap.loading_img};
    /**
     * When true, no page shows the play icon or the caption, even for video items.
     */
    private boolean ishot;

    public PicAdapter(Activity activity, List<Focus> imgdatas, boolean ishot) {
        mActivity = activity;
        datas = imgdatas;
        this.ishot = ishot;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, because instantiateItem returns the view
        // it adds, so pages are matched by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so it can be removed from the
        // container directly.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false so that the view is added once, explicitly, by addView
        // at the end.
        View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.recommend_page_item, container, false);
        RatioImageView mImage = (RatioImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.video_title);

        mImage.setImageURI(Uri.parse(datas.get(position).getImg()));
        // Glide loads the same URL into the image view, caching on disk with DiskCacheStrategy.ALL
        // and showing the placeholder until the image arrives.
        Glide.with(BaseApplication.mContext).load(datas.get(position).getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.netshowlistpage_null_img).into(mImage);

        // Only type "vedio" with ishot false shows the play icon and the caption. Any other
        // non-empty type hides both, for example "vedio" with ishot true. An empty or null type
        // hides only the play icon and leaves the caption as the layout defines it.
        if (!TextUtils.isEmpty(datas.get(position).getType())){
            if (datas.get(position).getType().equals("vedio")&&!ishot){
                view.findViewById(R.id.video_play).setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(datas.get(position).getAlt());
            }
            else{
                view.findViewById(R.id.video_play).setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }
        else{
            view.findViewById(R.id.video_play).setVisibility(View.GONE);
        }

        // Alpha 100 out of 255 makes the caption background about 39% opaque (100 / 255 ≈ 0.39).
        textView.getBackground().setAlpha(100);

        // The night setting is read when the page is built, so pages already built keep their
        // color until they are built again.
        if (IsNightFont.GetIsNight()){
            textView.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.tv_black_title_night));
        }
        else{
            textView.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.white));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or "", so items without a type do nothing
                // when tapped.
                if (!TextUtils.isEmpty(datas.get(position).getType())){
                    if (datas.get(position).getType().equals("vedio")){
                        // Every branch starts its screen in a new task and keeps it out of the
                        // recent-apps list.
                        mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class)
                                .putExtra("title", "视频详情")
                                .putExtra("url", datas.get(position).getUrl())
                                .putExtra("canshare", true)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    }
                    else if (datas.get(position).getType().equals("special")||datas.get(position).getType().equals("ad")){
                        String title;
                        // A "special" item passes its alt text as the title, while an "ad" item
                        // passes the fixed string "is_ad" instead.
                        if (!datas.get(position).getType().equals("ad")){
                            title = datas.get(position).getAlt();
                        }
                        else{
                            title = "is_ad";
                        }
                        mActivity.startActivity(new Intent(mActivity, WebADActivity.class)
                                .putExtra("title", title)
                                .putExtra("url", datas.get(position).getUrl())
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    }
                    else if(datas.get(position).getType().equals("yizhibo")){
                        // Live-show and "youku" items also pass their type string. Both allow
                        // sharing through "canshare", as "vedio" items do.
                        mActivity.startActivity(new Intent(mActivity, WebLiveShowActivity.class)
                                .putExtra("title", datas.get(position).getAlt())
                                .putExtra("url",datas.get(position).getUrl())
                                .putExtra("type", datas.get(position).getType())
                                .putExtra("canshare", true)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    }
                    else if(datas.get(position).getType().equals("youku")){
                        mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class)
                                .putExtra("title", datas.get(position).getAlt())
                                .putExtra("url", datas.get(position).getUrl())
                                .putExtra("type", datas.get(position).getType())
                                .putExtra("canshare", true)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    }
                    else{
                        // Any other non-empty type opens the article detail screen.
                        mActivity.startActivity(new Intent(mActivity, ArticledDetailActivity.class)
                                .putExtra("title", datas.get(position).getAlt())
                                .putExtra("url", datas.get(position).getUrl())
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    }
                }
            }
        });
        container.addView(view);
        return view;
    }

    public void addItem() {
        mSize++;
        notifyDataSetChanged();
    }

    public void removeItem() {
        mSize--;
        // Clamps the count at 0, so calling removeItem when the count is 0 leaves it at 0.
        mSize = mSize < 0 ? 0 : mSize;
        notifyDataSetChanged();
    }

    /**
     * Draws a rounded rectangle as a mask, then draws the bitmap with SRC_IN so that only pixels
     * inside the mask remain. The corners of the new ARGB_8888 bitmap stay transparent and the
     * input bitmap is left unchanged. pixels is the corner radius on both axes; for example, a
     * 100x100 bitmap with pixels 10 gets corners cut to radius 10.
     */
    public Bitmap getRoundCornerImage(Bitmap bitmap, int pixels) {
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return roundConcerImage;
    }
}
