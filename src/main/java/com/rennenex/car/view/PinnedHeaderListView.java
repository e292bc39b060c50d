/*
 * Extends ListView to draw a copy of the current section's header over the top of the list, and to
 * turn click positions into section coordinates. Each position is reduced by getHeaderViewsCount,
 * so the list's own header views are left out and positions match the SectionedBaseAdapter's.
 * Pinning and click mapping work only when setAdapter receives a SectionedBaseAdapter. With any
 * other adapter both are skipped: no header is pinned and clicks reach no listener. The pinned
 * header is drawn after the child rows in dispatchDraw, using a single view that the adapter binds
 * again on each frame.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennenex.car.adaper.SectionedBaseAdapter;

/**
 * ListView of a SectionedBaseAdapter whose top shows the header of the section being scrolled
 * through; the next section's header pushes it up when it arrives. Clicks are reported as
 * (section, position in section) or as a click on a section header.
 */
public class PinnedHeaderListView extends ListView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    /**
     * Null unless the adapter set is a SectionedBaseAdapter. Drawing and click mapping both check
     * it first.
     */
    private SectionedBaseAdapter mAdapter;
    /**
     * The header view is passed back to the adapter for reuse. It is cleared when the adapter
     * changes, so a view from the old adapter is never handed to the new one.
     */
    private View mPinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        mPinnedHeader = null;
        super.setAdapter(adapter);
    }

    /**
     * This is an overload, not an override. It wraps this class's listener in a standard
     * AdapterView listener.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // For example, with one list header view, a tap at raw position 3 is adapter
                // position 2.
                int position = rawPosition - getHeaderViewsCount();
                // Taps on list header or footer views fall outside the adapter's range and are
                // ignored.
                if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(position);
                if (mAdapter.isSectionHeader(position)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section, mAdapter.getPositionInSectionForPosition(position), id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
            return;
        }
        // The value is negative while a list header view is still the first visible row, and no
        // pinned copy is drawn over it.
        int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
        if (firstPosition < 0) {
            return;
        }
        View firstChild = getChildAt(0);
        int section = mAdapter.getSectionForPosition(firstPosition);
        // The section's own header row at the very top needs no copy over it.
        if (mAdapter.isSectionHeader(firstPosition) && firstChild.getTop() >= 0) {
            return;
        }
        View header = getPinnedHeader(section);

        // The next section's header row pushes the pinned one up once it reaches it.
        float pinnedOffset = 0;
        // Scans the visible rows below the first one for the next section header; only the first
        // header found is used.
        for (int i = 1; i < getChildCount(); i++) {
            int position = firstPosition + i;
            if (position >= mAdapter.getCount()) {
                break;
            }
            if (mAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop();
                // For example, with a 60 px pinned header and the next header row at top 45, the
                // offset is −15 and the pinned copy moves up 15 px. At top 60 or lower on screen
                // it stays in place.
                if (top < header.getHeight()) {
                    pinnedOffset = top - header.getHeight();
                }
                break;
            }
        }

        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        // Clipping to the header's bounds keeps its drawing from spilling onto the rows below.
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * The header view bound again on every draw, so it shows the adapter's current texts and
     * colours.
     */
    private View getPinnedHeader(int section) {
        // The adapter gets the previous view as convertView, and the view it returns is kept for
        // the next frame.
        mPinnedHeader = mAdapter.getSectionHeaderView(section, mPinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec;
        // A positive fixed height in the header's layout params is used exactly; otherwise the
        // header takes its natural height.
        if (mPinnedHeader.getLayoutParams() != null && mPinnedHeader.getLayoutParams().height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(mPinnedHeader.getLayoutParams().height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // Measured and laid out here because the view is never added to the list, so no layout
        // pass would size it.
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
        return mPinnedHeader;
    }
}
