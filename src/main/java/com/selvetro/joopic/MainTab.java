/*
 * Defines the five main tabs in declaration order, which values() returns. Each tab carries a
 * title string, an icon selector, a highlighted icon, a fragment container id, a tab view id and
 * two fragment classes. getClazz chooses between the two classes from the current login state.
 * Only ME differs: it gives MeInfoFragment when logged in and UserLoginFragment otherwise.
 */
package com.selvetro.joopic;

import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.fragment.AlbumsFragment;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;
import com.selvetro.joopic.ui.fragment.DiscoveryCustomWithOffLineDeviceHomePageFragment;
import com.selvetro.joopic.ui.fragment.MeInfoFragment;
import com.selvetro.joopic.ui.fragment.ShareAlbumStartPageNoUi;
import com.selvetro.joopic.ui.fragment.UserLoginFragment;

public enum MainTab {

    ALBUM(
            R.string.joopic_string_tab_albums,
            R.drawable.album_selector,
            R.drawable.album_golden,
            R.id.fragment_container1,
            R.id.main_tabs, AlbumsFragment.class,AlbumsFragment.class
    ),
    SHARE(
            R.string.joopic_string_tab_shared,
            R.drawable.share_tab_selector,
            R.drawable.share_tab_golden,
            R.id.fragment_container2,
            R.id.main_tabs2, ShareAlbumStartPageNoUi.class,ShareAlbumStartPageNoUi.class
    ),
    JOOPIC(
            R.string.joopic_string_tab_cambuddy,
            R.drawable.partner_selector,
            R.drawable.partner_golden,
            R.id.fragment_container3,
            R.id.main_tabs3, DiscoveryCustomWithOffLineDeviceHomePageFragment.class,DiscoveryCustomWithOffLineDeviceHomePageFragment.class
    ),
    ME(
            R.string.joopic_string_tab_me,
            R.drawable.me_selector,
            R.drawable.me_golden,
            R.id.fragment_container4,
            R.id.main_tabs4, MeInfoFragment.class,UserLoginFragment.class
    ),
    SHOPPINGMALL(
            R.string.joopic_string_discover,
            R.drawable.tab_discover_selector,
            R.drawable.table_discover_gold,
            R.id.fragment_container5,
            R.id.main_tabs5,DiscoverFragment.class,DiscoverFragment.class
    );
    /**
     * clazz is the fragment for logged-in users and clazz2 the one for everyone else; passing the
     * same class twice makes a tab ignore login state.
     */
    MainTab(int nameResId, int iconResId, int iconResHilightId, int hostId, int tabHostId, Class<?> clazz,Class<?>clazz2) {
        this.nameResId = nameResId;
        this.iconResId = iconResId;
        this.iconResHilightId = iconResHilightId;
        this.hostId = hostId;
        this.tabHostId = tabHostId;
        this.clazz = clazz;
        this.clazz2 = clazz2;
    }

    private Class<?> clazz;
    private Class<?> clazz2;
    private int nameResId;
    private int iconResId;
    private int iconResHilightId;
    private int hostId;
    private int tabHostId;

    public int getNameResId() {
        return nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconResHilightId() {
        return iconResHilightId;
    }

    public int getHostId() {
        return hostId;
    }

    public int getTabHostId() {
        return tabHostId;
    }

    public Class<?> getClazz() {
        // Login is read on every call, not fixed at startup, so asking again after a login or
        // logout gives ME's other class.
        return userInfo.isLoggedIn() ? clazz : clazz2;
    }
    /**
     * Initialized after the five constants are built, which works because only getClazz reads it,
     * never the constructor.
     */
    static  private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
}
