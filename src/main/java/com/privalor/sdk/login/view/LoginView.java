/*
 * Drives the account login dialog: the constructor inflates the layout, finds its views by
 * resource name and wires the click handlers, and show opens the dialog and then reloads saved
 * accounts. Those accounts fill dataList, which backs the drop-down popup and puts the first entry
 * into the inputs. The login button checks both fields and calls LoginFunc.Login with the listener
 * passed to the constructor.
 */
package com.privalor.sdk.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privalor.sdk.UserInfo;
import com.privalor.sdk.activity.ForgetPWActivity;
import com.privalor.sdk.http.LoginListener;
import com.privalor.sdk.login.LoginFunc;
import com.privalor.sdk.login.LoginManager;
import com.privalor.sdk.login.PopAdapter;
import com.privalor.sdk.utils.DialogUtils;
import com.privalor.sdk.utils.IDUtils;
import com.privalor.sdk.utils.Md5Util;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginView {

    private Activity activity;
    private LoginListener loginlistener;
    private View login_view;
    private Dialog logindialog; //对话框

    private TextView jjw_login_login_tv; //登录
    private TextView jjw_login_register_tv;//注册
    private ImageView jjw_login_moreid; //更多id
    private View jjw_pop_startline; //下拉列表起始位，没其他用，只是定位。
    private EditText jjw_login_username_et; //用户名输入框
    private EditText jjw_login_pw_et; //密码输入框
    private ImageView jjw_pw_visible; //密码可见
    private TextView jjw_login_forgetpw_tv; //忘记密码

    private ListView listView;
    private PopupWindow popupWindow;
    private PopAdapter popadapter;
    /**
     * Accounts shown in the drop-down; refreshList swaps this reference for the list it is given,
     * so the adapter and getList see the newest list.
     */
    private List<UserInfo> dataList = new ArrayList<UserInfo>();
    private boolean ispw_visible = false;

    /**
     * Opening the dialog and then calling updata means the inputs are refilled from saved accounts
     * each time it is shown.
     */
    public void show(){
        logindialog.show();
        updata();
    }

    /**
     * Replaces dataList only when the read of saved accounts yields entries; otherwise the
     * previous list stays. The first entry of whatever dataList then holds fills the inputs
     * through setID.
     */
    public void updata(){


        List<UserInfo> list = IDUtils.getSDcardIDs();
        if(!OtherUtils.isEmpty(list)){
            if(list.size()>0){
                refreshList(list);
            }
        }


        if(!OtherUtils.isEmpty(dataList)){
            if(dataList.size()>0){
                setID(dataList.get(0));
            }
        }


    }

    public void cancel(){
        logindialog.cancel();
    }

    public LoginView(Activity activity,LoginListener loginListener){
        this.loginlistener = loginListener;
        this.activity = activity;
        initLoginView();
    }

    private void initLoginView(){
        login_view = View.inflate(activity, ViewUtils.getIdByName(activity,"layout","jjw_login_layout"),null);
        jjw_login_register_tv = (TextView)ViewUtils.find(login_view,"id","jjw_login_register_tv");
        jjw_login_login_tv = (TextView)ViewUtils.find(login_view,"id","jjw_login_login_tv");
        jjw_login_moreid = (ImageView)ViewUtils.find(login_view,"id","jjw_login_moreid_iv");
        jjw_pop_startline = ViewUtils.find(login_view,"id","jjw_pop_startline");
        jjw_login_username_et = (EditText)ViewUtils.find(login_view,"id","jjw_login_username_et");
        jjw_login_pw_et = (EditText)ViewUtils.find(login_view,"id","jjw_login_pw_et");
        jjw_login_forgetpw_tv = (TextView)ViewUtils.find(login_view,"id","jjw_login_forgetpw_tv");
        jjw_pw_visible = (ImageView)ViewUtils.find(login_view,"id","jjw_pw_visible");

        logindialog = DialogUtils.build(activity,login_view,false);

        // Toggles the password field between the password and visible-password input variations
        // and swaps the eye icon to match, using ispw_visible as the current state.
        jjw_pw_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可见不可见切换
                if(ispw_visible){
                    ispw_visible = false;
                    jjw_login_pw_et.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                    );
                    jjw_pw_visible.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity,"drawable","jjw_pw_invisible")));
                }else{
                    ispw_visible = true;
                    jjw_login_pw_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    jjw_pw_visible.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity,"drawable","jjw_pw_visible")));
                }
            }
        });



        jjw_login_moreid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpWindow();
            }
        });

        jjw_login_register_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the register view held by LoginManager before closing this dialog, so the
                // user goes straight from login to registration.
                LoginManager.getInstance().getRegisterView().show();
                logindialog.cancel();
            }
        });

        jjw_login_forgetpw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ForgetPWActivity.class);
                activity.startActivity(intent);
            }
        });


        jjw_login_login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String username = jjw_login_username_et.getText().toString();
                String pw = jjw_login_pw_et.getText().toString();

                // Username is checked before password, so with both empty only the username toast
                // appears and no login call is made.
                if(OtherUtils.isEmpty(username)){
                    Toast.makeText(activity,"用户名不能为空!", Toast.LENGTH_SHORT).show();
                }else if(OtherUtils.isEmpty(pw)){
                    Toast.makeText(activity,"密码不能为空!", Toast.LENGTH_SHORT).show();
                }else {

                    // The fixed placeholder text is what setID writes for a saved password longer
                    // than 12 characters; if the field still holds it, the value kept in
                    // LoginFunc.PW_NOW is sent unchanged, and any other text is sent as its MD5
                    // digest.
                    if(pw.equals("shadow123")){
                        LoginFunc.Login(activity, username, LoginFunc.PW_NOW, loginlistener);
                    }else{
                        LoginFunc.Login(activity, username, Md5Util.md5(pw), loginlistener);
                    }

                }

            }
        });


        // Builds the drop-down list once, without dividers or scrollbar, bound to an adapter that
        // starts with the current dataList; showPopUpWindow later places it in the popup.
        listView = new ListView(activity);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        popadapter = new PopAdapter(activity);
        popadapter.updata(dataList);

        listView.setAdapter(popadapter);



    }


    public List<UserInfo> getList(){
        return dataList;
    }


    public void removePop(){
        popupWindow.dismiss();
    }

    /**
     * Points dataList at the given list and hands it to the adapter before notifying, so the
     * drop-down redraws with the new entries.
     */
    public void refreshList(List<UserInfo> list){
        this.dataList = list;
        popadapter.updata(dataList);
        popadapter.notifyDataSetChanged();
    }


    /**
     * Same as the other overload but reloads from IDUtils.getSDcardIDs, without the empty-result
     * check that updata applies.
     */
    public void refreshList(){
        this.dataList = IDUtils.getSDcardIDs();
        popadapter.updata(dataList);
        popadapter.notifyDataSetChanged();
    }


    public View getRegisterView(){
        return jjw_login_register_tv;
    }

    /**
     * Fills both inputs from LoginManager's current user info; unlike setID(UserInfo) it writes
     * the password as is, with no placeholder for long values.
     */
    public void setID(){
        jjw_login_username_et.setText(LoginManager.getInstance().getUserInfo().getUsername());
        jjw_login_pw_et.setText(LoginManager.getInstance().getUserInfo().getPassword());
    }

    public void setID(UserInfo userinfo){

        if(!OtherUtils.isEmpty(userinfo)){
            jjw_login_username_et.setText(userinfo.getUsername());
            String pw = userinfo.getPassword();
            // A saved password longer than 12 characters is not shown: the field gets the
            // placeholder text and the saved value goes into LoginFunc.PW_NOW for the login click
            // to send. An 8-character one is shown as saved.
            if(pw.length()>12){
                jjw_login_pw_et.setText("shadow123");
                LoginFunc.PW_NOW = pw;
            }else{
                jjw_login_pw_et.setText(pw);
            }
        }else{
            jjw_login_username_et.setText("");
            jjw_login_pw_et.setText("");
        }

    }


    private void showPopUpWindow() {

        if (popupWindow == null) {
            // Created only on first use, so its width is that of jjw_pop_startline at that moment;
            // the height is 100 dp converted to pixels, and the empty ColorDrawable background
            // lets PopupWindow close on touches outside it.
            popupWindow = new PopupWindow(listView, jjw_pop_startline.getWidth(),
                    OtherUtils.dip2px(activity,100), true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }


        popupWindow.showAsDropDown(jjw_pop_startline);
        // The close-arrow icon is set only when there are accounts to list.
        if(dataList.size()!= 0) {
            jjw_login_moreid.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity, "drawable", "jjw_login_moreid_close")));
        }

        // Registered again on each show, replacing the earlier listener; any dismissal puts the
        // default arrow icon back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                jjw_login_moreid.setImageDrawable(activity.getResources().getDrawable(ViewUtils.getIdByName(activity, "drawable", "jjw_login_moreid")));
            }
        });
    }
}
