/*
 * Fills a ViewPager with zoomable pictures, one PhotoDraweeView for each entry of pics, each
 * loaded from the entry's url through a Fresco controller. When an image finishes loading, its
 * size sets the zoom limits and the view's drawing size. A long press on any page asks the hosting
 * PicShowActivity to show its download option. Pages are created on demand in instantiateItem and
 * removed in destroyItem, and the view itself serves as the page key.
 */
package com.rennenex.car.adaper;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.rennenex.car.R;
import com.rennenex.car.model.PicBigShowModel;
import com.rennenex.car.ui.common.PicShowActivity;
import com.rendavel.projectutils.viewutils.DensityUtils;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

public class MyPagerShowPicAdapter extends PagerAdapter {
    private List<PicBigShowModel> pics;
    /**
     * The constructor value is replaced by the screen height minus 110 dp whenever an image
     * finishes loading.
     */
    private int maxheight;
    private Activity mactivity;


    public MyPagerShowPicAdapter(Activity mactivity, List<PicBigShowModel> pics, int maxheight) {
        this.pics = pics;
        this.mactivity=mactivity;
        this.maxheight=maxheight;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(viewGroup.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            // Caps of 10000 dp keep the view's own size limits well above any screen size.
            photoDraweeView.setMaxHeight(DensityUtils.dip2px(mactivity,10000));
            photoDraweeView.setMaxWidth(DensityUtils.dip2px(mactivity,10000));
            controller.setUri(Uri.parse(pics.get(position).getPic()));
            // Passing the view's current controller lets Fresco reuse it where possible instead of
            // building a fresh one.
            controller.setOldController(photoDraweeView.getController());
            photoDraweeView.getHierarchy().setProgressBarImage(mactivity.getResources().getDrawable(R.drawable.wb_loading_refresh), ScalingUtils.ScaleType.CENTER);
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // A load with no image info leaves the default scale limits and size in place.
                    if (imageInfo == null) return;
                    maxheight=DensityUtils.getScreenHeightPixels(mactivity)-DensityUtils.dip2px(mactivity,110);
                    // Only pictures taller than wide and taller than maxheight get their scale
                    // limits raised by the height ratio, which integer division truncates: height
                    // 4000 with maxheight 1800 gives 2, so the maximum, medium and minimum scales
                    // are 6.0, 3.5 and 2.0.
                    if (imageInfo.getHeight()>maxheight&&imageInfo.getHeight()>imageInfo.getWidth())
                    {
                        photoDraweeView.setMaximumScale(Float.valueOf((imageInfo.getHeight()/maxheight)*3.0+""));//这个方法当中的参数不是缩放之后的实际渲染出来的大小
                        photoDraweeView.setMediumScale(Float.valueOf((imageInfo.getHeight()/maxheight)*1.75+""));
                        photoDraweeView.setMinimumScale(Float.valueOf((imageInfo.getHeight()/maxheight)*1.0+""));
                    }
                    // Gives the view the real image size so that zoom and fit work on it.
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoDraweeView.setController(controller.build());
        // Casts the host activity, so the activity passed in must be a PicShowActivity.
        photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {//长按下载
            @Override
            public boolean onLongClick(View v) {
                ((PicShowActivity)mactivity).ShowDown();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
            // An exception while adding the page is only printed; the view is still returned as
            // the page key.
            try {
                viewGroup.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoDraweeView;
    }
}
