/*
 * Arranges children in rows from left to right and wraps to a new row when the next child, plus
 * spacing, would pass the content width. onMeasure and onLayout both run the same wrapping walk,
 * the first to size the group and the second to place each child, so any change to the
 * row-breaking rule must be made in both places. Child margins count as part of each child's size,
 * and horizontal and vertical spacing are added only between neighbours. The layout-params
 * overrides make sure every child carries MarginLayoutParams, which the casts in both passes need.
 */
package link.zhidou.zdwidget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * Lays its children out left to right and starts a new row when a child does not fit. Child
 * margins and the spacing attributes are honoured; gone children take no room.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels between adjacent children in a row. Both spacings stay zero when the layout is
     * built without attributes.
     */
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
            mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_zdwidget_flow_horizontal_spacing, 0);
            mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_zdwidget_flow_vertical_spacing, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used sizes are 0, so every child is measured against the group's full spec, not
            // the room left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row break happens only when the row already holds a child. A child wider than
            // maxWidth therefore gets a row of its own instead of leaving an empty row behind. For
            // example, with maxWidth 100, spacing 10 and widths 40, 40, 30: x goes 40, then 90,
            // then 90 + 10 + 30 = 130 > 100, so the third child wraps with x = 30.
            if (!rowEmpty && x + mHorizontalSpacing + w > maxWidth) {
                y += rowHeight + mVerticalSpacing;
                x = 0;
                rowHeight = 0;
                rowEmpty = true;
            }
            x += (rowEmpty ? 0 : mHorizontalSpacing) + w;
            rowEmpty = false;
            rowHeight = Math.max(rowHeight, h);
            // Tracks the widest row, including its margins and spacing, which becomes the
            // wrap-content width.
            usedWidth = Math.max(usedWidth, x);
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // y is the top of the last row, so adding its height gives the total. For example, two
        // rows of height 20 with vertical spacing 8 give 28 + 20 = 48, plus padding.
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the bounds actually assigned, which can differ from the spec width seen in
        // onMeasure, so rows can break differently when the two widths differ.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        boolean rowEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (!rowEmpty && x + mHorizontalSpacing + w > maxWidth) {
                y += rowHeight + mVerticalSpacing;
                x = 0;
                rowHeight = 0;
                rowEmpty = true;
            }
            if (!rowEmpty) {
                x += mHorizontalSpacing;
            }
            // The child goes inside its left and top margins. x then advances by the full width
            // including both margins, so the right margin separates it from the next child.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowEmpty = false;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads layout_margin attributes from XML so child margins declared there are honoured.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get WRAP_CONTENT in both directions and zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts foreign params when checkLayoutParams rejects them, keeping margins if the
        // source already has them.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Anything that is not MarginLayoutParams is rejected, so ViewGroup converts it through
        // generateLayoutParams before adding the child.
        return p instanceof MarginLayoutParams;
    }
}
