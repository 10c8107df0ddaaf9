// Stand-in for the design library's NavigationMenuView (not served by any registry): the RecyclerView
// type Utils.setNavigationMenuLineStyle casts to.
package android.support.design.internal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NavigationMenuView extends RecyclerView {

    public NavigationMenuView(Context context) {
        super(context);
    }

    public NavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
