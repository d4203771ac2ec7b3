package com.selvetro.joopic.ui.activity;

/**
 * Mall home page, opened from the "hot selling" entry on the Discover page and from a MALL_MAIN
 * push notification. It is the same screen as GoodsMarketActivity (MallMainFragment in the
 * fragment container), which the trigger pages open to buy accessories.
 */
public class MallMainActivity extends GoodsMarketActivity {
}
