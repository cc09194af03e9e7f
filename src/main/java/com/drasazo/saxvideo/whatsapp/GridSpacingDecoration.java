/*
 * Computes per-item gaps for a RecyclerView grid whose span count is fixed at 2, so it only lines
 * up with a two-column layout manager. RecyclerView calls getItemOffsets once per item, and the
 * item's layout position picks its row and column. The pendingRightEdge field carries state from
 * one call to the next, which assumes items arrive in position order.
 */
package com.drasazo.saxvideo.whatsapp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calculates item gaps for grid layouts at runtime.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private boolean pendingRightEdge = false;

    private int spanCount;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
        this.spanCount = 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        float parentWidth = parent.getWidth();
        float contentWidth = (parentWidth - spacing * (spanCount - 1));
        // Edge items get edgeGap on their inner side. For example, with width 1000 and spacing 16,
        // contentWidth is 984 and edgeGap is 500 - 492 = 8, so the two columns meet with 8 + 8 =
        // 16 pixels between them.
        int edgeGap = parent.getWidth() / spanCount - (int) (contentWidth / spanCount);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewLayoutPosition();

        // The first row, positions 0 and 1, gets no top gap, and every later row gets spacing
        // above it.
        if (position < spanCount)
            outRect.top = 0;
        else
            outRect.top = spacing;

        if (position % spanCount == 0) {
            //item is at left edge
            outRect.left = 0;
            outRect.right = edgeGap;
            pendingRightEdge = true;
        } else if ((position + 1) % spanCount == 0) {
            //item is at right edge
            pendingRightEdge = false;
            outRect.right = 0;
            outRect.left = edgeGap;
        } else if (pendingRightEdge) {
            //item follows a left edge item
            pendingRightEdge = false;
            outRect.left = spacing - edgeGap;
            if ((position + 2) % spanCount == 0)
                outRect.right = spacing - edgeGap;
            else
                outRect.right = spacing / 2;
        } else {
            if ((position + 2) % spanCount == 0) {
                //item is next to the right edge
                pendingRightEdge = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - edgeGap;
            } else {
                //item is in the middle
                pendingRightEdge = false;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
        // Bottom is always zero, so vertical gaps come only from the top offset.
        outRect.bottom = 0;

    }
}
