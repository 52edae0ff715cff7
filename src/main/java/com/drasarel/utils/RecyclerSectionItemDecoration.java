/*
 * Decorates a RecyclerView with section headers. getItemOffsets pushes each section's first row
 * down by the header height, and onDrawOver paints one reused TextView into that gap for every
 * visible section start. SectionCallback decides which adapter positions start a section and what
 * text their header shows. With sticky set, the first visible row also gets its header pinned at
 * the top.
 */
package com.drasarel.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.R;

/**
 * Draws a header of headerHeight px above the first row of each section. When sticky, the header
 * of the first visible row stays at the top of the list.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final int headerPaddingStart;
    /**
     * Built lazily on the first draw, since a Context is only available from the parent, then
     * reused for every header.
     */
    private TextView headerView;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback, int headerPaddingStart) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.headerPaddingStart = headerPaddingStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Children being removed have no adapter position and get no offset.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headerView == null) {
            headerView = new TextView(parent.getContext());
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            headerView.setGravity(Gravity.CENTER_VERTICAL);
            headerView.setPadding(headerPaddingStart, 0, 0, 0);
            headerView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorBlack));
            headerView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.colorHeaderBackground));
        }
        // The TextView is never attached to a window, so it is measured and laid out by hand, and
        // again only when the list width changes.
        if (headerView.getWidth() != parent.getWidth()) {
            headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            headerView.layout(0, 0, parent.getWidth(), headerHeight);
        }

        boolean first = true;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // first drops only after a child with a valid position, so the pinned header belongs
            // to the topmost row still in the adapter.
            if ((sticky && first) || sectionCallback.isSection(position)) {
                int top = child.getTop() - headerHeight;
                headerView.setText(sectionCallback.getSectionHeader(position));
                c.save();
                // Example: headerHeight 48 and a child top of 20 give top -28; sticky draws at 0,
                // otherwise at -28, partly scrolled off.
                c.translate(0, sticky ? Math.max(0, top) : top);
                headerView.draw(c);
                c.restore();
            }
            first = false;
        }
    }
}
