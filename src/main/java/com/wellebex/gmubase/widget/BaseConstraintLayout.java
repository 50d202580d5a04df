/*
 * Lets callers add a child to a constraint layout and pin it to parent edges in one call. Each
 * placement method gives the child an id if it lacks one and adds it. It then copies the current
 * constraints into a ConstraintSet, connects the chosen sides to the parent and applies the set
 * back. Tying both start and end centres the child horizontally, while tying only one side keeps
 * it against that side.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.wellebex.gmubase.utils.ResUtil;

public class BaseConstraintLayout extends ConstraintLayout {
    public BaseConstraintLayout(Context context) {
        super(context);
    }

    public BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ConstraintSet finds views by id, so any child without one gets a generated id here;
     * ViewGroup's shorter addView overloads all funnel into this one.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child.getId() == View.NO_ID) {
            child.setId(ResUtil.generateId());
        }
        super.addView(child, index, params);
    }

    public void addViewToTopCenter(View child) {
        // An index of -1 appends the child after the existing children.
        addViewToTopCenter(child, -1);
    }

    public void addViewToTopCenter(View child, int index) {
        if (child.getId() == View.NO_ID)
            child.setId(ResUtil.generateId());
        super.addView(child, index);
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the placement of the current children, so applying the set keeps their
        // placement and only adds the new connections.
        set.clone(this);
        set.connect(child.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(child.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(child.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // applyTo writes the constraints back to the children, including the one just added.
        set.applyTo(this);
    }

    public void addViewToTopStart(View child) {
        addViewToTopStart(child, -1);
    }

    /**
     * Only start and top are tied, so the child keeps its own size in the top-start corner.
     */
    public void addViewToTopStart(View child, int index) {
        if (child.getId() == View.NO_ID)
            child.setId(ResUtil.generateId());
        super.addView(child, index);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(child.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(child.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.applyTo(this);
    }

    public void addViewToTopEnd(View child) {
        addViewToTopEnd(child, -1);
    }

    /**
     * Only end and top are tied, placing the child in the top-end corner.
     */
    public void addViewToTopEnd(View child, int index) {
        if (child.getId() == View.NO_ID)
            child.setId(ResUtil.generateId());
        super.addView(child, index);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(child.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(child.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.applyTo(this);
    }

    public void addViewToBottomStart(View child) {
        addViewToBottomStart(child, -1);
    }

    /**
     * Only start and bottom are tied, placing the child in the bottom-start corner.
     */
    public void addViewToBottomStart(View child, int index) {
        if (child.getId() == View.NO_ID) {
            child.setId(ResUtil.generateId());
        }
        super.addView(child, index);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(child.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(child.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(this);
    }

    public void addViewToBottomCenter(View child) {
        addViewToBottomCenter(child, -1);
    }

    /**
     * Start and end both tie to the parent, which centres the child horizontally, and bottom pins
     * it to the lower edge.
     */
    public void addViewToBottomCenter(View child, int index) {
        if (child.getId() == View.NO_ID) {
            child.setId(ResUtil.generateId());
        }
        super.addView(child, index);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(child.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(child.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(child.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(this);
    }

    public void addViewToFullContent(View child) {
        addViewToFullContent(child, -1);
    }

    /**
     * With all four sides tied, the child fills the parent only if its width and height are set to
     * match constraints; with wrap content it is centred instead.
     */
    public void addViewToFullContent(View child, int index) {
        if (child.getId() == View.NO_ID)
            child.setId(ResUtil.generateId());
        // This call goes through the addView override above, so the id check runs a second time
        // and has no further effect.
        addView(child, index);
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.connect(child.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(child.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(child.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(child.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(this);
    }
}
