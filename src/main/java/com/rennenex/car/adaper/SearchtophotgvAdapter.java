/*
 * Fills a grid of hot search tags, one freshly inflated chip per entry, styled yellow or blue by
 * the tag's color field. A tap starts nothing itself. It hands the tag's title as a Message to the
 * Handler given at construction, leaving the action to whoever owns that Handler.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.ui.home.HomeSearchActivity;

import java.util.List;

public class SearchtophotgvAdapter extends BaseAdapter {
    private List<SearchStoryModel.TagHotArr> data;
    private Context mcontext;
    private boolean clearall;
    private Handler mhandler;

    public SearchtophotgvAdapter(List<SearchStoryModel.TagHotArr> data, Context mcontext, Handler mhandler) {
        this.data = data;
        this.mcontext = mcontext;
        this.mhandler = mhandler;
    }

    @Override
    public int getCount() {
        // data is stored as given and must not be null.
        return data.size();
    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, without recycling; with a null parent the root's
        // layout_* XML attributes are not applied.
        View itemView = LayoutInflater.from(mcontext).inflate(R.layout.search_top_hot_item, null);
        TextView tv = (TextView) itemView.findViewById(R.id.tv);
        // Only the exact value "yellow" picks the yellow text and background; any other color
        // value gets the blue style.
        if (data.get(position).getColor().equals("yellow")) {
            tv.setTextColor(mcontext.getResources().getColor(R.color.search_top_hot_yellow));
            tv.setBackgroundResource(R.drawable.bg_search_top_hot);
        } else {
            tv.setTextColor(mcontext.getResources().getColor(R.color.search_top_hot_blue));
            tv.setBackgroundResource(R.drawable.bg_search_top_hot_blue);
        }

        tv.setText(data.get(position).getTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                // The receiving handler has to check for what == MSG_HOT_WORD. obj carries the
                // tapped tag's title.
                message.what = HomeSearchActivity.MSG_HOT_WORD;
                message.obj = data.get(position).getTitle();
                // sendMessage queues the message on the Handler's thread, so the receiver runs
                // after this click returns.
                mhandler.sendMessage(message);

            }
        });
        return itemView;
    }

}
