/*
 * Feeds a RecyclerView home list whose first row is a looping image banner, whose second row is a
 * grid of shortcut buttons, and whose later rows each show one entry of the model's hot-news list
 * as an ad, video or story card. getItemViewType turns a position into a type code, and
 * onCreateViewHolder inflates the matching layout. The ViewHolder then looks up only that layout's
 * views, and onBindViewHolder hands the row to one init method. That method fills the views, picks
 * day or night colors and sets a click listener that opens a detail screen. All rows read the one
 * HomeTopModel held in mData, which upData replaces and addNewDatas extends, and each of these
 * asks the RecyclerView to rebind.
 */
package com.rennenex.car.adaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.common.WebViewNormalActivity;
import com.rennenex.car.ui.home.PicAdapter;
import com.rennenex.car.ui.home.util.CircleIndicator;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.home.util.LoopViewPager;
import com.rennenex.car.view.MyGridView;
import com.rennenex.car.view.RatioImageView;

import java.util.List;

/**
 * Keeps no per-row state apart from the shared alph; everything else is read from mData each time
 * a row is bound.
 */
public class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.ViewHolder> {
    /**
     * View type codes shared by getItemViewType, initView, onBindViewHolder and the ViewHolder
     * constructor; each code must map to the same layout and the same looked-up views in all four
     * places.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_FORBUTTOM = 1;
    private static final int TYPE_AD_INDEX_NORMAL = 3;
    private static final int TYPE_AD_INDEX_UNDERFOUR = 4;
    private static final int TYPE_AD_INDEX_BIG = 5;
    private static final int TYPE_VIDEOS = 6;

    /**
     * Story codes are chosen from the entry's image count and type string rather than from a fixed
     * position; getItemViewType sets the order of those checks.
     */
    private static final int TYPE_STORY_THREE_IMG = 7;
    private static final int TYPE_STORY = 8;
    private static final int TYPE_STORY_BIG = 9;
    /**
     * Alpha for the balloon image in the banner row, set through showQiqiu and applied by
     * initBanner; it starts at 0, so the image stays fully transparent until showQiqiu is called.
     */
    private float alph = 0.0f;

    /**
     * mContext inflates layouts, resolves colors and starts every detail screen; mActivity is
     * handed to the grid and banner adapters and is the Intent context for the video screen.
     */
    private Context mContext;
    private Activity mActivity;
    private HomeTopModel mData;

    /**
     * The model's data object must be non-null, because getItemCount and every init method call
     * mData.getData() without a check.
     */
    public HomeTopAdapter(Activity activity, Context mContext, HomeTopModel data) {
        this.mActivity = activity;
        this.mContext = mContext;
        this.mData = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // initView and the ViewHolder constructor both switch on the same viewType, so the holder
        // finds the views of the layout that was just inflated.
        View view = initView(parent, viewType);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the fixed banner and grid rows; from position 2 on, a row shows
        // hot-news entry position - 2, so with 5 entries position 6 reads entry 4.
        int viewtype = 1;
        if (position == 0) {
            viewtype = TYPE_BANNER;
        } else if (position == 1) {
            viewtype = TYPE_FORBUTTOM;
        } else {
            HomeTopModel.HotNewsData hotNewsData = mData.getData().getHotNewsData().get(position - 2);
            // The ad and video type strings are checked first, then the image count, then
            // story_big. Because the count test comes earlier, a story_big entry with three or
            // more images is shown as a three-image story. Any other entry with fewer than three
            // images falls back to TYPE_STORY.
            if ("ad_index_normal".equals(hotNewsData.getType()))
                viewtype = TYPE_AD_INDEX_NORMAL;
            else if ("ad_index_underfour".equals(hotNewsData.getType()))
                viewtype = TYPE_AD_INDEX_UNDERFOUR;
            else if ("ad_index_big".equals(hotNewsData.getType()))
                viewtype = TYPE_AD_INDEX_BIG;
            else if ("video".equals(hotNewsData.getType()))
                viewtype = TYPE_VIDEOS;
            else if (hotNewsData.getImgs().size()>=3) {
                // initStory3 reads images 0 to 2 without a bounds check and relies on this branch
                // being taken only when the list holds at least three.
                viewtype = TYPE_STORY_THREE_IMG;
            }else if ("story_big".equals(hotNewsData.getType())) {
                viewtype = TYPE_STORY_BIG;
            }else viewtype = TYPE_STORY;

        }
        return viewtype;
    }

    private View initView(ViewGroup parent, int viewType) {
        View view = null;
        // Each type gets its own layout, inflated with attachToRoot false so the RecyclerView can
        // add the view itself; for a code not listed here the view stays null.
        switch (viewType) {
            case TYPE_BANNER:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_home_top_banner, parent, false);
                break;
            case TYPE_FORBUTTOM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_home_top_girde, parent, false);
                break;
            case TYPE_AD_INDEX_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.adverstment_0, parent, false);
                break;
            case TYPE_AD_INDEX_UNDERFOUR:
                view = LayoutInflater.from(mContext).inflate(R.layout.advertisement_1, parent, false);
                break;
            case TYPE_AD_INDEX_BIG:
                view = LayoutInflater.from(mContext).inflate(R.layout.advertisement_2, parent, false);
                break;
            case TYPE_VIDEOS:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_home_top_video_list, parent, false);
                break;
            case TYPE_STORY_THREE_IMG:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_home_top_threeimg_list, parent, false);
                break;
            case TYPE_STORY:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_hometop, parent, false);
                break;
            case TYPE_STORY_BIG:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_home_top_story_big, parent, false);
                break;

        }
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is fetched once per bind and indexed with position - 2, the same offset
        // getItemViewType uses.
        List<HomeTopModel.HotNewsData> hotNewsData = mData.getData().getHotNewsData();
        // Switching on getItemViewType(position) picks the same case that created this holder, so
        // each init method only touches views the constructor looked up for that type.
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                initBanner(holder);
                break;
            case TYPE_FORBUTTOM:
                initFourButom(holder);
                break;
            case TYPE_AD_INDEX_NORMAL:
                initAd0(holder, hotNewsData.get(position - 2));
                break;
            case TYPE_AD_INDEX_UNDERFOUR:
                initAd1(holder, hotNewsData.get(position - 2));
                break;
            case TYPE_AD_INDEX_BIG:
                initAd2(holder, hotNewsData.get(position - 2));
                break;
            case TYPE_VIDEOS:
                initVideos(holder, hotNewsData.get(position - 2));
                break;
            case TYPE_STORY_THREE_IMG:
                initStory3(holder, hotNewsData.get(position - 2));
                break;
            case TYPE_STORY:
                initStory(holder, hotNewsData.get(position - 2));
                break;
            case TYPE_STORY_BIG:
                initStoryBig(holder, hotNewsData.get(position - 2));
                break;
        }
    }

    /**
     * 设置气球图标透明度并刷新banner项
     */
    public void showQiqiu(float alph) {
        // The value is stored before notifyItemChanged(0) so that the rebind of row 0 in
        // initBanner reads it; the balloon only shows it when the down_ad image string is
        // non-empty.
        this.alph = alph;
        notifyItemChanged(0);
    }

    /**
     * Like every init method below, this one does nothing for a null entry, which leaves the
     * recycled holder showing its previous content.
     */
    private void initVideos(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            holder.item_title_video.setText(hotNewsData.getTitle());
            holder.item_num_video.setText("" + hotNewsData.getBase_count());
            holder.item_video_time.setText(hotNewsData.getTime());
            holder.item_time_video.setText(hotNewsData.getPub());
            // The cover goes straight to the drawee view as a URI string, without Glide.
            holder.item_image_video.setImageURI(hotNewsData.getTitle_pic1());
            // Both branches set the same five views, so a recycled holder never keeps the other
            // mode's colors; SetNightDay relies on this when it simply rebinds every row.
            if (IsNightFont.GetIsNight()) {
                holder.item_title_video.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.item_num_video.setTextColor(mContext.getResources().getColor(R.color.main_red_night));
                holder.item_time_video.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                holder.item_bofang_vieo.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.LL_video.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            } else {
                holder.item_title_video.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_num_video.setTextColor(mContext.getResources().getColor(R.color.main_red));
                holder.item_time_video.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_bofang_vieo.setTextColor(mContext.getResources().getColor(R.color.tv_white_light));
                holder.LL_video.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            // A new listener is set on each bind and captures this entry, so a recycled row opens
            // the item it now shows; the video screen also gets the entry's id and a share flag.
            holder.LL_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK allows the start from mContext even when it is not an
                    // Activity, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the new task out of
                    // the recent-apps list; every launch in this adapter uses this pair.
                    mContext.startActivity(new Intent(mActivity, WebVideoActivity.class)
                            .putExtra("title", "视频详情")
                            .putExtra("url", hotNewsData.getUrl())
                            .putExtra("canshare", true)
                            .putExtra("videoid", hotNewsData.getId())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            });
        }



    }

    /**
     * Fills the three-image story card: title, optional author and publish time, three thumbnails,
     * colors for the current mode and a click that opens the article screen.
     */
    private void initStory3(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            holder.item_title_story3.setText(hotNewsData.getTitle());
            // Visibility is set in both branches because holders are reused: without the VISIBLE
            // branch, a label hidden for an item with no author would stay hidden for the next
            // item bound here.
            if (TextUtils.isEmpty(hotNewsData.getAuthor())) {
                holder.item_bianji_story3.setVisibility(View.GONE);
            } else {
                holder.item_bianji_story3.setVisibility(View.VISIBLE);
                holder.item_bianji_story3.setText("编辑：" + hotNewsData.getAuthor());
            }
            if (TextUtils.isEmpty(hotNewsData.getPub())) {
                holder.item_time_story3.setVisibility(View.GONE);
            } else {
                holder.item_time_story3.setVisibility(View.VISIBLE);
                holder.item_time_story3.setText("发布于" + hotNewsData.getPub());
            }

            // The three loads share one setup, caching on disk and showing the loading placeholder
            // until each image arrives; images after index 2 are not shown.
            Glide.with(mContext).load(hotNewsData.getImgs().get(0))
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.mipmap.loading_img)
                    .into(holder.item_image0_story3);
            Glide.with(mContext).load(hotNewsData.getImgs().get(1))
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.mipmap.loading_img)
                    .into(holder.item_image1_story3);
            Glide.with(mContext).load(hotNewsData.getImgs().get(2))
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.mipmap.loading_img)
                    .into(holder.item_image2_story3);

            // Night mode gives author and time a shared night color, while day mode uses
            // register_text_sms for both.
            if (IsNightFont.GetIsNight()) {
                holder.item_title_story3.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.item_bianji_story3.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
                holder.item_time_story3.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
                holder.RL_story3.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));

            } else {
                holder.item_title_story3.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_bianji_story3.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
                holder.item_time_story3.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
                holder.RL_story3.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }

            // Opens the article screen with this entry's title and URL, the same target as plain
            // and big stories.
            holder.RL_story3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, ArticledDetailActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    in.putExtra("title", hotNewsData.getTitle());
                    in.putExtra("url", hotNewsData.getUrl());
                    mContext.startActivity(in);
                }
            });
        }

    }

    /**
     * Same flow as initStory3, but with a single cover image taken from title_pic1 instead of the
     * imgs list.
     */
    private void initStory(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            holder.item_title_story.setText(hotNewsData.getTitle());
            if (TextUtils.isEmpty(hotNewsData.getAuthor())) {
                holder.item_bianji_story.setVisibility(View.GONE);
            } else {
                holder.item_bianji_story.setVisibility(View.VISIBLE);
                holder.item_bianji_story.setText("编辑：" + hotNewsData.getAuthor());
            }
            if (TextUtils.isEmpty(hotNewsData.getPub())) {
                holder.item_time_story.setVisibility(View.GONE);
            } else {
                holder.item_time_story.setVisibility(View.VISIBLE);
                holder.item_time_story.setText("发布于" + hotNewsData.getPub());
            }

            Glide.with(mContext).load(hotNewsData.getTitle_pic1())
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.mipmap.loading_img)
                    .into(holder.item_image_story);

            if (IsNightFont.GetIsNight()) {
                holder.item_title_story.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.item_bianji_story.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
                holder.item_time_story.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
                holder.Rl_sory.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            } else {
                holder.item_title_story.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_bianji_story.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
                holder.item_time_story.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
                holder.Rl_sory.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            holder.Rl_sory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, ArticledDetailActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    in.putExtra("title", hotNewsData.getTitle());
                    in.putExtra("url", hotNewsData.getUrl());
                    mContext.startActivity(in);
                }
            });
        }

    }

    /**
     * Big stories reuse the ad2 title, image and container fields together with the plain story's
     * author and time fields; the TYPE_STORY_BIG branch of the ViewHolder constructor fills
     * exactly this set.
     */
    private void initStoryBig(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            holder.item_title_ad2.setText(hotNewsData.getTitle());
            // Uri.parse turns the title_pic1 string into the Uri the drawee view loads.
            holder.item_image_ad2.setImageURI(Uri.parse(hotNewsData.getTitle_pic1()));
            if (TextUtils.isEmpty(hotNewsData.getAuthor())) {
                holder.item_bianji_story.setVisibility(View.GONE);
            } else {
                holder.item_bianji_story.setVisibility(View.VISIBLE);
                holder.item_bianji_story.setText("编辑：" + hotNewsData.getAuthor());
            }
            if (TextUtils.isEmpty(hotNewsData.getPub())) {
                holder.item_time_story.setVisibility(View.GONE);
            } else {
                holder.item_time_story.setVisibility(View.VISIBLE);
                holder.item_time_story.setText("发布于" + hotNewsData.getPub());
            }

            if (IsNightFont.GetIsNight()) {
                holder.LL_ad2.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
                holder.item_title_ad2.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.item_bianji_story.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
                holder.item_time_story.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            } else {
                holder.LL_ad2.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.item_title_ad2.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_bianji_story.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
                holder.item_time_story.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
            }

            holder.LL_ad2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, ArticledDetailActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    in.putExtra("title", hotNewsData.getTitle());
                    in.putExtra("url", hotNewsData.getUrl());
                    mContext.startActivity(in);
                }
            });
        }

    }

    /**
     * The big ad shows only a title and image, with no author or time, and opens the ad web screen
     * instead of the article screen.
     */
    private void initAd2(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            holder.item_title_ad2.setText(hotNewsData.getTitle());
            holder.item_image_ad2.setImageURI(Uri.parse(hotNewsData.getTitle_pic1()));
            if (IsNightFont.GetIsNight()) {
                holder.LL_ad2.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
                holder.item_title_ad2.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            } else {
                holder.LL_ad2.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.item_title_ad2.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            }
            holder.LL_ad2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, WebADActivity.class)
                            .putExtra("title", "广告详情")
                            .putExtra("url", hotNewsData.getUrl())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            });
        }

    }

    /**
     * Same as initAd2, but on the normal ad layout's title, image and RelativeLayout container.
     */
    private void initAd0(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            holder.item_title_ad0.setText(hotNewsData.getTitle());
            holder.item_image_ad0.setImageURI(Uri.parse(hotNewsData.getTitle_pic1()));
            if (IsNightFont.GetIsNight()) {
                holder.RL_ad0.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
                holder.item_title_ad0.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            } else {
                holder.RL_ad0.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.item_title_ad0.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            }
            holder.RL_ad0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, WebADActivity.class)
                            .putExtra("title", "广告详情")
                            .putExtra("url", hotNewsData.getUrl())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            });
        }

    }

    /**
     * This ad has only an image: it has no title and no night colors, and it shows its own
     * placeholder while Glide loads title_pic1.
     */
    private void initAd1(ViewHolder holder, final HomeTopModel.HotNewsData hotNewsData) {
        if (hotNewsData != null) {
            Glide.with(mContext).load(hotNewsData.getTitle_pic1())
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.mipmap.focusnewsaccount_img1)
                    .into(holder.img_advertisement_1);
            holder.FF_ad1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, WebADActivity.class)
                            .putExtra("title", "广告详情")
                            .putExtra("url", hotNewsData.getUrl())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            });
        }

    }

    /**
     * A new FourBtnAdapter is built on every bind from the model's four_button list, and the click
     * handler reads that same list by the tapped position, so grid cells and targets stay in step.
     */
    private void initFourButom(ViewHolder holder) {
        final List<HomeTopModel.Four_button> four_button = mData.getData().getFour_button();
        FourBtnAdapter btnAdapter = new FourBtnAdapter(mActivity, four_button);
        holder.grideview.setAdapter(btnAdapter);

        holder.grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The button's name becomes the screen title and its URL the page that the plain
                // web screen loads.
                String title = four_button.get(position).getName();
                String url = four_button.get(position).getUrl();
                mContext.startActivity(new Intent(mContext, WebViewNormalActivity.class)
                        .putExtra("title", title)
                        .putExtra("url", url)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            }
        });
        if (IsNightFont.GetIsNight()) {
            holder.grideview.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
        } else {
            holder.grideview.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Rebuilds the whole banner on each bind, which also happens each time showQiqiu refreshes row
     * 0.
     */
    private void initBanner(final ViewHolder holder) {
        // The balloon shows only when down_ad has a non-empty image string; otherwise it is
        // removed from layout and alph is not applied.
        if (!TextUtils.isEmpty(mData.getData().getDown_ad().getImg())) {
            holder.iv_qiqiu.setVisibility(View.VISIBLE);
            holder.iv_qiqiu.setAlpha(alph);
        } else {
            holder.iv_qiqiu.setVisibility(View.GONE);

        }
        // The pager gets its adapter before looping is turned on and before the indicator is
        // attached, so the indicator binds to a pager that already has its pages.
        holder.viewpager.setAdapter(new PicAdapter(mActivity, mData.getData().getFocus(), true));
        holder.viewpager.setLooperPic(true);
        holder.indicator.setViewPager(holder.viewpager);
        // Only onPageSelected acts: it shows the ad label when the selected focus item's type is
        // ad.
        holder.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //判断banner是否是广告banner
                if ("ad".equals(mData.getData().getFocus().get(position).getType())) {
                    holder.ad.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the label's space, so the banner layout
                    // does not shift between pages.
                    holder.ad.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null hot-news list gives no rows at all, not even the banner and grid; otherwise the
        // two fixed rows are added, so 10 entries give 12 rows.
        return mData.getData().getHotNewsData() == null ? 0 : mData.getData().getHotNewsData().size() + 2;
    }

    /**
     * Swaps in a whole new model, and notifyDataSetChanged rebinds every row, the banner and grid
     * included.
     */
    public void upData(HomeTopModel data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list inside the current model instead of replacing it, so getItemCount grows
     * by datas.size(); that list must be non-null here, and every row is rebound, not just the new
     * ones.
     */
    public void addNewDatas(List<HomeTopModel.HotNewsData> datas) {
        mData.getData().getHotNewsData().addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The argument is not read; the rebind alone makes each init method call
     * IsNightFont.GetIsNight() again, so that state must already be switched before this call.
     */
    public void SetNightDay(boolean isNight) {
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all nine types; the constructor fills only the fields of its own
     * type and leaves the rest null.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        LoopViewPager viewpager;
        CircleIndicator indicator;
        ImageView iv_qiqiu;
        TextView ad;

        MyGridView grideview;

        SimpleDraweeView image_view;

        //广告1
        TextView item_title_ad0;
        DraweeView item_image_ad0;
        RelativeLayout RL_ad0;

        //广告2、大图故事及故事共用
        SimpleDraweeView item_image_ad2;
        TextView item_time_story;
        TextView item_title_story;
        TextView item_bianji_story;
        LinearLayout LL_ad2;
        TextView item_title_ad2;

        //故事3 item_title_story3 item_bianji_story3 item_time_story3
        TextView item_title_story3;
        RatioImageView item_image0_story3;
        RatioImageView item_image1_story3;
        RatioImageView item_image2_story3;
        TextView item_bianji_story3;
        TextView item_time_story3;
        RelativeLayout RL_story3;

        //故事
        RatioImageView item_image_story;
        RelativeLayout Rl_sory;

        //广告3
        FrameLayout FF_ad1;
        RatioImageView img_advertisement_1;

        //视频 LL_video item_num_video  item_time_video  tv_player
        LinearLayout LL_video;
        TextView item_title_video;
        TextView item_video_time;
        TextView item_bofang_vieo;
        TextView item_num_video;
        TextView item_time_video;
        SimpleDraweeView item_image_video;


        /**
         * Several layouts reuse the same IDs, such as tv_item_swipe_title and image_view, so
         * viewType decides which fields those views are stored in.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_BANNER:
                    viewpager = (LoopViewPager) itemView.findViewById(R.id.viewpager);
                    indicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
                    iv_qiqiu = (ImageView) itemView.findViewById(R.id.iv_qiqiu);
                    ad = (TextView) itemView.findViewById(R.id.ad);
                    break;
                case TYPE_FORBUTTOM:
                    grideview = (MyGridView) itemView.findViewById(R.id.grideview);
                    break;
                case TYPE_AD_INDEX_NORMAL:
                    item_title_ad0 = itemView.findViewById(R.id.tv_item_swipe_title);
                    item_image_ad0 = (SimpleDraweeView) itemView.findViewById(R.id.image_view);
                    RL_ad0 = itemView.findViewById(R.id.RL_ad0);
                    break;
                case TYPE_AD_INDEX_UNDERFOUR:
                    FF_ad1=itemView.findViewById(R.id.FF_ad1);
                    img_advertisement_1 = itemView.findViewById(R.id.img_advertisement_1);
                    break;
                case TYPE_AD_INDEX_BIG:
                    item_title_ad2 = itemView.findViewById(R.id.tv_item_swipe_title);
                    item_image_ad2 = itemView.findViewById(R.id.image_view);

                    LL_ad2 = itemView.findViewById(R.id.LL_ad2);

                    break;
                case TYPE_VIDEOS:
                    LL_video = itemView.findViewById(R.id.LL_video);
                    item_title_video = itemView.findViewById(R.id.item_title);
                    item_video_time = itemView.findViewById(R.id.video_time);
                    item_bofang_vieo = itemView.findViewById(R.id.tv_player);
                    item_num_video = itemView.findViewById(R.id.tv_num);
                    item_time_video = itemView.findViewById(R.id.tv_item_time);
                    item_image_video = itemView.findViewById(R.id.image_view);
                    break;
                case TYPE_STORY_THREE_IMG:
                    item_title_story3 = itemView.findViewById(R.id.item_title);
                    item_image0_story3 = itemView.findViewById(R.id.item_image0);
                    item_image1_story3 = itemView.findViewById(R.id.item_image1);
                    item_image2_story3 = itemView.findViewById(R.id.item_image2);
                    item_bianji_story3 = itemView.findViewById(R.id.item_bianji);
                    item_time_story3 = itemView.findViewById(R.id.item_time);
                    // In the three-image layout the container's ID is RL_sory, and that view is
                    // stored in RL_story3.
                    RL_story3 = itemView.findViewById(R.id.RL_sory);
                    break;
                case TYPE_STORY:
                    item_title_story = itemView.findViewById(R.id.tv_item_swipe_title);
                    item_image_story = itemView.findViewById(R.id.image_view);
                    item_bianji_story = itemView.findViewById(R.id.tv_item_swipe_detail);
                    item_time_story = itemView.findViewById(R.id.tv_item_time);
                    Rl_sory = itemView.findViewById(R.id.Rl_sory);
                    break;
                case TYPE_STORY_BIG:
                    // Looks up the same IDs as TYPE_AD_INDEX_BIG plus the story author and time
                    // views, matching the fields initStoryBig uses.
                    item_title_ad2 = itemView.findViewById(R.id.tv_item_swipe_title);
                    item_image_ad2 = itemView.findViewById(R.id.image_view);
                    item_bianji_story = itemView.findViewById(R.id.tv_item_swipe_detail);
                    item_time_story = itemView.findViewById(R.id.tv_item_time);
                    LL_ad2 = itemView.findViewById(R.id.LL_ad2);
                    break;

            }
        }



    }
}
