/*
 * Callback that receives the index of a newly selected page.
 */
package cn.sellera.shanghaiebaandroid.module.home.callback;

public interface HomeCallback {
    void onPageSelected(int position);
}
