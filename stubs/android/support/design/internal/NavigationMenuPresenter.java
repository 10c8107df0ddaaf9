// Stand-in for the design library's NavigationMenuPresenter (not served by any registry): only the
// mMenuView field that Utils.setNavigationMenuLineStyle reads by reflection: the view holding the menu's rows.
package android.support.design.internal;

public class NavigationMenuPresenter {

    private NavigationMenuView mMenuView;

    public NavigationMenuPresenter(NavigationMenuView menuView) {
        mMenuView = menuView;
    }
}
