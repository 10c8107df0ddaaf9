// Stand-in for the recyclerview library's RecyclerView (not served by any registry): only the members
// Utils.setNavigationMenuLineStyle names (child attach listeners, ViewHolder.itemView, getChildViewHolder);
// its children are laid out as a vertical list.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    private static class ChildHolder extends ViewHolder {
        ChildHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.add(listener);
    }

    /** The holder of a direct child; IllegalArgumentException for a view that is not one. */
    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        // Each call makes a new holder, so two calls for one child give different holders, whereas
        // RecyclerView returns the holder its adapter bound.
        return new ChildHolder(child);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        for (OnChildAttachStateChangeListener l : new ArrayList<>(attachListeners)) {
            l.onChildViewAttachedToWindow(child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        for (OnChildAttachStateChangeListener l : new ArrayList<>(attachListeners)) {
            l.onChildViewDetachedFromWindow(child);
        }
    }
}
