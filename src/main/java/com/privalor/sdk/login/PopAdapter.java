/*
 * Feeds the account drop-down in the login dialog: updata supplies a list of UserInfo, and each
 * row shows the username with a delete icon. Tapping a name passes that account to LoginManager's
 * login view and closes the popup. Tapping delete removes the stored id at that row's index and
 * clears the native id. If the first row was removed, it picks a new current account, then
 * refreshes the list and closes the popup. updata must be called before the list is shown, because
 * getCount reads dataList directly.
 */
package com.privalor.sdk.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privalor.sdk.UserInfo;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.ViewUtils;

import java.util.List;

/**
 * 弹出pop适配器
 */
public class PopAdapter extends BaseAdapter {
    /**
     * Kept by reference from updata; the delete handler passes the same index to IDUtils.deleteID,
     * so rows are taken to be in stored order.
     */
    private List<UserInfo> dataList;

    /**
     * Holder kept as the row view's tag so recycled rows skip a new inflate.
     */
    class ViewHolder {
        TextView jjw_pop_item_content_tv;
        ImageView jjw_pop_item_delete_iv;
    }

    /**
     * 适配器引用的上下文
     */
    private Activity activity;

    public PopAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 更新列表
     *
     * @param dataList 帐号列表
     */
    public void updata(List<UserInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has no recycled view to offer; otherwise the
        // holder is taken back from its tag.
        if (convertView == null) {
            convertView = View.inflate(activity,
                    ViewUtils.getIdByName(activity, "layout", "jjw_login_list_item"), null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 初始化控件
        holder.jjw_pop_item_content_tv = (TextView) ViewUtils.find(convertView, "id",
                "jjw_pop_item_content_tv");
        holder.jjw_pop_item_delete_iv = (ImageView) ViewUtils.find(convertView, "id",
                "jjw_pop_item_delete_iv");
        // 设置item的内容
        holder.jjw_pop_item_content_tv.setText(dataList.get(position).getUsername());
        // 把index设置给删除按钮
        holder.jjw_pop_item_delete_iv.setTag(position);
        // 选中帐号
        holder.jjw_pop_item_content_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Choosing an account makes it the login view's current id and closes the popup.
                LoginManager.getInstance().getLoginView().setID(dataList.get(position));
                LoginManager.getInstance().getLoginView().removePop();
            }
        });
        // 删除
        holder.jjw_pop_item_delete_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The native id is cleared as well as the list entry. Deleting row 0 of [a, b, c]
                // selects b. Deleting row 0 when it is the only row selects null, and deleting any
                // other row leaves the current selection unchanged.
                IDUtils.deleteID(position);
                // 清空本地文件
                IDUtils.setNativeID("", "");
                // 删除的是第一个时重新设置帐号
                if (position == 0) {
                    // 最后一个
                    if (dataList.size() == 1) {
                        LoginManager.getInstance().getLoginView().setID(null);
                    } else {
                        LoginManager.getInstance().getLoginView().setID(dataList.get(1));
                    }
                }
                // The list is refreshed before the popup closes so the next opening shows the
                // shortened list.
                LoginManager.getInstance().getLoginView().refreshList();
                LoginManager.getInstance().getLoginView().removePop();
            }
        });
        return convertView;
    }

}
