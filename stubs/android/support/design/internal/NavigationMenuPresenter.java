// Stand-in for the design library's NavigationMenuPresenter (not served by any registry): only the
// mMenuView field that Utils.setNavigationMenuLineStyle reads by reflection.
package android.support.design.internal;

public class NavigationMenuPresenter {

    private NavigationMenuView mMenuView;

    public NavigationMenuPresenter() {
    }
}
