/*
 * Shows brand rows with an icon and a name from a list of SortModel. A letter bar appears above a
 * row only when it is the first row whose initial starts with that letter. Sections are the char
 * codes of the initials, found by scanning from the top, so the bars come out right only when rows
 * with the same initial are adjacent. Day or night colors are set on each bind.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.SortModel;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

/**
 * 选车-品牌列表: 按首字母排好序的品牌, 每个字母的第一行上方显示该字母.
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list = null;
    private Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<SortModel> list) {
        // Replaces the list reference; the adapter does not copy the list.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_sort, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.image_view = (DraweeView) view.findViewById(R.id.image_view);
            viewHolder.item = view.findViewById(R.id.ll_sign_sort_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With initials A, A, B: position 1 has section 65, whose first row is 0, so its bar
            // hides. Position 2 has section 66, first found at 2, so "B" shows.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getInitial());
        } else {
            // Hidden explicitly because a recycled row may still show the bar from an earlier
            // position.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(mContent.getSignname());
        viewHolder.image_view.setImageURI(Uri.parse(mContent.getSignicon()));

        // On every bind, both modes reset the letter bar, the row background and the title color,
        // so a reused row follows the current mode.
        if (IsNightFont.GetIsNight()) {
            viewHolder.tvLetter.setBackgroundColor(mContext.getResources().getColor(R.color.black_dark));
            viewHolder.tvLetter.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            viewHolder.item.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
        } else {
            viewHolder.tvLetter.setBackgroundColor(mContext.getResources().getColor(R.color.car_diver_color));
            viewHolder.tvLetter.setTextColor(mContext.getResources().getColor(R.color.car_sign_tv_color));
            viewHolder.item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.car_text_color));
        }
        return view;
    }

    /**
     * The holder is stored in the row tag so the four views are looked up once per inflated row.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        DraweeView image_view;
        View item;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    private int getSectionForPosition(int position) {
        // Returns the first char's code as an int; for example, "B" gives 66.
        return list.get(position).getInitial().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置, 没有则返回 -1
     */
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, so each getView pays up to one full pass over the
        // list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getInitial();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
