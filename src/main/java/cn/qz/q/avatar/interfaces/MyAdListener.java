/*
 * Single-method callback interface; implementers decide what runs when onMyAdsCallback fires.
 */
package cn.qz.q.avatar.interfaces;

/**
 * 广告结束（或没有广告）后的回调
 */
public interface MyAdListener {
    void onMyAdsCallback();
}
