/*
 * Shows the "mine" tab of the main screen: on each resume it reads the login flags and cached user
 * data to fill in the name, avatar, booking points and real-name tag, or resets them to a
 * logged-out look. The annotation processor injects the view fields. init runs after injection and
 * again each time the fragment is shown, refreshing the weather from MainActivity's static
 * bodyBean. Each click handler drops fast repeat taps, then opens a mini-app page through AmrUtil
 * or starts a login flow when the needed login check fails. While logged in, booking points are
 * requested from the presenter, which answers through successBookingPoints.
 */
package com.mobile.mbank.launcher.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.WebViewAct_;
import com.mobile.mbank.launcher.activity.login.LoginActivityZW_;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.mobile.mbank.launcher.presenter.MinePresenterZW;
import com.mobile.mbank.launcher.utils.BroadcastUtil;
import com.mobile.mbank.launcher.utils.LoginUtil;
import com.mobile.mbank.launcher.utils.StringUtil;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.utils.UserUtil;
import com.mobile.mbank.launcher.view.IMineViewZW;
import com.mobile.mbank.launcher.widget.CircleImageView;
import com.mobile.mbank.launcher.widget.CommonAlertDialog;
import com.mobile.mbank.template.api.common.util.AmrEnum;
import com.mobile.mbank.template.api.common.util.AmrUtil;

import java.io.File;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_zw_new)
public class MyFragmentZW extends NewBasePresenterFragment<IMineViewZW, MinePresenterZW> implements IMineViewZW{
    private static final String TAG = "MyFragment";
    private static final int PERMISSIONSREQUESTCODE = 0x65;


    @ViewById(R.id.tv_mine_avatar)
    TextView tv_mine_avatar;

    @ViewById
    CircleImageView im_mine_avatar;

    @ViewById
    TextView tv_mine_userName;


    @ViewById(R.id.tv_booking_points)
    TextView tvBookingPoints;

    @ViewById
    ImageView iv_sex;

    @ViewById
    TextView tv_real_name_tag;
    @ViewById
    LinearLayout ll_real_name;

    /**
     * Holds the alert built most recently by customerService or onlineTakeNumber. Each OK button
     * dismisses through this field, so it always refers to the dialog last built.
     */
    CommonAlertDialog dialog;
    @ViewById
    CardView cv_test;

    @ViewById(R.id.rl_title)
    RelativeLayout rlTitle;

    @ViewById(R.id.tv_weather)
    TextView tv_weather;
    /**
     * Cleared whenever the logged-out state is shown.
     */
    private File userLogoFile;

    @Override
    public String getFragmentName() {
       return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both values are assigned before super.onCreate and showAllAds run, so any use during
        // those calls sees this page id and the host's ad view. The cast requires the host
        // activity to be MainActivity; any other host throws ClassCastException.
        basePageId = "20004";
        baseAdTableView = ((MainActivity) getActivity()).getAdTableView();
        super.onCreate(savedInstanceState);
        showAllAds();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }



    @Override
    protected MinePresenterZW CreatePresenter() {
        // The presenter is built with the fragment's context, so getContext must be non-null at
        // that point.
        return new MinePresenterZW(getContext());
    }

    @AfterViews
    public void init(){
        // When the fragment is hidden at view injection, onHiddenChanged runs this step once it is
        // shown.
        if (isHidden()) {
            return;
        }
        initTitle();
        initView();
    }


    private void initTitle() {
    }

    boolean isHiden = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers init, so the weather is read again from MainActivity each
        // time the tab is shown; hiding does nothing.
        if (!hidden) {
            init();
        }
    }

    private void initView() {
        // bodyBean is static on MainActivity. When it or its temperature is null, the weather text
        // keeps whatever it showed before.
        if (MainActivity.bodyBean != null && MainActivity.bodyBean.getTem() != null){
            updateWeather(MainActivity.bodyBean.getTem());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the header in step with a login or logout done on
        // another screen.
        initMineInfo();
    }



    /**
     * 根据链接的开头判断是否是base64图片
     */
    public static boolean isBase64Img(String imgurl){
        // Only these four exact, case-sensitive prefixes count; any other string is passed to Glide
        // as is.
        if(TextUtils.isEmpty(imgurl)) return false;
        // For example "data:image/png;base64,iVBO" is accepted, but "DATA:image/png;base64,iVBO"
        // or "data:image/gif;base64,..." return false.
        if(imgurl.startsWith("data:image/png;base64,")
                || imgurl.startsWith("data:image/*;base64,")
                || imgurl.startsWith("data:image/jpg;base64,")
                || imgurl.startsWith("data:image/jpeg;base64,"))
            return true;
        return false;
    }

    /**
     * A data URL is split at its commas and the second piece is Base64-decoded, so Glide gets raw
     * bytes. Any other string, including null or empty, goes to Glide unchanged. For
     * "data:image/jpeg;base64,QUJD" only "QUJD" is decoded. Disk caching and animation are turned
     * off, and the default avatar shows until the load finishes.
     */
    public static void loadImageForTarget(Activity act, String imgurl, ImageView target){
        byte[] bytes = null ;
        if (MyFragmentZW.isBase64Img(imgurl)) {
            String[] split = imgurl.split(",");
            imgurl = split[1];
            bytes = Base64.decode(imgurl, Base64.DEFAULT);
        }
        BitmapTypeRequest<Object> request = Glide.with(act)
                .load(bytes != null ? (Object) bytes : imgurl).asBitmap();
        request.placeholder(R.drawable.my_avator_default_img);
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.dontAnimate();
        request.into(target);

    }

    public void initMineInfo() {
        Log.e("myfragmentzw","!UserUtil.getInstance().checkLogin()="+!UserUtil.getInstance().checkLogin());
        // There are three cases. UserUtil reports no login, so the header is reset. UserUtil
        // reports a login and ApplicationBase.checkLoginStatus is also true, so the header is
        // filled from the cached UserBean. UserUtil reports a login but the flag is false, and the
        // last branch applies the same reset as the first.
        if(!UserUtil.getInstance().checkLogin()) {
            new BroadcastUtil().sendLoginSuccess(getActivity().getApplicationContext());
            userLogoFile = null;
            tv_mine_userName.setText((String.format("Hi~\n%s", "立即登录")));
            tvBookingPoints.setText("--");
            iv_sex.setVisibility(View.GONE);
            ll_real_name.setVisibility(View.GONE);
            tv_mine_avatar.setText("");
            tv_mine_avatar.setBackgroundResource(R.drawable.my_avator_default_img);
            im_mine_avatar.setImageResource(R.drawable.my_avator_default_img);
        }else if(ApplicationBase.checkLoginStatus){
            UserBean userBean = AppCache.getInstance().getUserBean();
            LoggerFactory.getTraceLogger().error("lcf", "VISIBLE  VISIBLE VISIBLE ");
            // INVISIBLE keeps the sex icon's space in the layout, whereas both logged-out branches
            // use GONE.
            iv_sex.setVisibility(View.INVISIBLE);
            ll_real_name.setVisibility(View.VISIBLE);
            // headImg is treated as bare Base64 with no data-URL prefix. Text that is not valid
            // Base64 makes Base64.decode throw IllegalArgumentException. Bytes that are not an
            // image make decodeByteArray return null, which clears the avatar.
            if(userBean != null && !Tools.isEmpty(userBean.getHeadImg())){
                byte [] mbyte = Base64.decode(userBean.getHeadImg(),Base64.DEFAULT);
                Bitmap bm = BitmapFactory.decodeByteArray(mbyte,0,mbyte.length);
                im_mine_avatar.setImageBitmap(bm);
            }
            // The request goes out before the name is filled in; the result comes back later
            // through successBookingPoints.
            mPresenter.getBookingPoints();
            if (userBean != null) {
                // The real name is written both to the title and to the text avatar, whose
                // background switches from the default image to the round shape.
                tv_mine_userName.setText(userBean.realname);
                tv_mine_avatar.setText(userBean.realname);
                tv_mine_avatar.setBackgroundResource(R.drawable.shape_my_fragemt_avtor_bg);

                if(userBean!=null){
                    // Keeps only the digits of userLevel, e.g. "L3" gives 3, so 已实名 is shown. A
                    // null level or one with no digits shows 未实名.
                    String regEx="[^0-9]";
                    Pattern p = Pattern.compile(regEx);
                    String level = userBean.userLevel == null ? "" : p.matcher(userBean.userLevel).replaceAll("").trim();
                    // Only the digits are kept and joined together, so "L1" gives 1 and shows 未实名,
                    // while "a2b3" gives 23 and shows 已实名. A run of digits too long for an int
                    // makes parseInt throw NumberFormatException.
                    if(!TextUtils.isEmpty(level) && Integer.parseInt(level)>=2){
                        tv_real_name_tag.setText("已实名");
                    }else{
                        tv_real_name_tag.setText("未实名");
                    }
                }else{
                    tv_real_name_tag.setText("未实名");
                }
            }
        }else{
            // Same reset as the first branch: it sends the broadcast, drops the logo file and
            // restores the default avatar, "--" points and hidden badges.
            new BroadcastUtil().sendLoginSuccess(getActivity().getApplicationContext());
            userLogoFile = null;
            tv_mine_userName.setText((String.format("Hi~\n%s", "立即登录")));
            tvBookingPoints.setText("--");
            iv_sex.setVisibility(View.GONE);
            ll_real_name.setVisibility(View.GONE);
            tv_mine_avatar.setText("");
            tv_mine_avatar.setBackgroundResource(R.drawable.my_avator_default_img);
            im_mine_avatar.setImageResource(R.drawable.my_avator_default_img);
        }
    }

    /***
     * 登录状态 刷新
     */
    public void updateLoginStatus(){
        // Lets callers outside the fragment rerun the same refresh that onResume performs.
        initMineInfo();
    }


    //设置
    @Click(R.id.ll_my_setting)
    void onSettingClick(){
        // Every handler below first calls Tools.isNotFastClick and acts on a tap only when it
        // returns true.
        if(Tools.isNotFastClick()) {
            AmrUtil.openAmr(getActivity(), AmrEnum.USERINFO);
        }
    }

    //预约 积分
    @Click(R.id.ll_bookingpoints)
    void bookingPointsClick(){
        if(Tools.isNotFastClick()) {
            // Entries gated on ApplicationBase.checkLoginStatus call loginEvent(false, n) when it
            // is off. Each handler passes its own number: 55 here, then 31, 32, 51, 33 and 36
            // below.
            if (ApplicationBase.checkLoginStatus) {
                AmrUtil.openAmr(getActivity(), AmrEnum.BOOKING_POINTS);
            } else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 55);
            }
        }
    }


    @Click({R.id.ll_check_login})
    void onCheckLoginClick(){
        if(Tools.isNotFastClick()) {
            // If login is already complete, tapping the header does nothing.
            if (ApplicationBase.checkLoginStatus) {
                return;
            }

            // A login UserUtil still reports, but that never finished setting the flag, is
            // re-initialised through MainActivity. With no login at all, the third-party login
            // screen opens.
            if(UserUtil.getInstance().checkLogin()) {
                MainActivity.notifyPostGC02011();    //登录初始化
            } else {
                ThirdLoginActivityZW.actionStart(getActivity());
            }
        }
    }

    //我的预约
    @Click(R.id.ll_mybooking)
    void onMyBooking(){
        if(Tools.isNotFastClick()) {
            if (ApplicationBase.checkLoginStatus) {
                AmrUtil.openAmr(getActivity(), AmrEnum.MYRESERVA);
            } else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 31);
            }
        }
    }

    //电子证照
    @Click(R.id.ll_dzzz)
    void electronicLicense(){
        if(Tools.isNotFastClick()) {
            // Both UserUtil's login and the token check in AppCache must pass. If either fails,
            // the web-view login in jump2ThirdLogin opens instead.
            if (  UserUtil.getInstance().checkLogin()
                    &&
                  AppCache.getInstance().checkShengTongYiToken()){
                AmrUtil.openAmr(getActivity(), AmrEnum.ELECTRONICDOC);
            }else {
                jump2ThirdLogin();
            }
        }
    }

    //我的事项
    @Click({R.id.ll_my_matter})
    void onMyAffair() {
        if(Tools.isNotFastClick()) {
            if (ApplicationBase.checkLoginStatus) {
                // Uses the same AmrEnum as onMyBooking, but the extra page path opens a different
                // page inside that mini-app.
                AmrUtil.openAmr(getActivity(), AmrEnum.MYRESERVA, "reservation/bod_reservation/mymatter.html");
            } else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 32);
            }
        }
    }

    //生活缴费
    @Click(R.id.ll_livingbill)
    void livingBill(){
        if(Tools.isNotFastClick()) {
            if (ApplicationBase.checkLoginStatus) {
                AmrUtil.openAmr(getActivity(), AmrEnum.MY_ITEMS);
            } else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 51);
            }
        }
    }

    //我的健康档案
    @Click(R.id.ll_healthfile)
    void onHealthFile(){
        if(Tools.isNotFastClick()){
            if (ApplicationBase.checkLoginStatus) {
                AmrUtil.openAmr(getActivity(), AmrEnum.HEALTHFILE);
            } 
           else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false,33);
            }        
        }
    }

    //我的附近
    @Click(R.id.ll_near)
    void onNearbyClick(){
        if(Tools.isNotFastClick()){
            AmrUtil.openAmr(getActivity(), AmrEnum.REWORK, "/rework/bod_rework/officehall.html");
        }
    }

    //我的反馈
    @Click(R.id.ll_feedback)
    void onFeedBackClick(){
        if(Tools.isNotFastClick()){
        	// Opens a fixed web address through AmrUtil.openUrl, with no login check.
        	AmrUtil.openUrl(getContext(), "http://12345.dg.cn/12345_weixinweb/orderInter/toOrders.do");
        }
    }

    //在线客服
    @Click(R.id.ll_customer_service)
    void customerService(){
        if(Tools.isNotFastClick()){
            // Builds an alert whose single OK button dismisses it through the dialog field;
            // nothing else is opened.
            dialog = new CommonAlertDialog.Builder(getActivity())
                    .setMessage("暂未实现，敬请关注！")
                    .setTitle("")
                    .setOkButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyFragmentZW.this.dialog.dismiss();
                        }
                    })
                    .build();
            dialog.show();

        }
    }

    //事项预约
    @Click(R.id.tv_affair)
    void affairBooking() {
        if(Tools.isNotFastClick()){
            // This gate uses UserUtil.checkLogin, not ApplicationBase.checkLoginStatus, so a login
            // that has not finished initialising still opens the page.
            if (UserUtil.getInstance().checkLogin()) {
                AmrUtil.openAmr(getActivity(), AmrEnum.REWORK);
            }
            else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false,36);
            }
        }
    }

    //在线取号
    @Click(R.id.ll_online_take_number)
    void onlineTakeNumber(){
        if (Tools.isNotFastClick()) {
            dialog = new CommonAlertDialog.Builder(getActivity())
                    .setMessage("暂未实现，敬请关注！")
                    .setTitle("")
                    .setOkButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyFragmentZW.this.dialog.dismiss();
                        }
                    })
                    .build();
            dialog.show();
        }
    }

    //电费缴纳
    @Click(R.id.tv_electricity_charges)
    void electricityCharges(){
        if(Tools.isNotFastClick()){
            // This handler and nonTaxPayment both open PAYMENT with no page path, so both taps
            // reach the same entry.
            AmrUtil.openAmr(getActivity(),AmrEnum.PAYMENT);
        }
    }

    //非税缴纳
    @Click(R.id.tv_non_tax_payment)
    void nonTaxPayment() {
        if(Tools.isNotFastClick()){
            AmrUtil.openAmr(getActivity(),AmrEnum.PAYMENT);
        }
    }

    //测试
    @Click(R.id.cv_test)
    void cv_test(){

        if(Tools.isNotFastClick()){
            // Opens the password login screen instead of the third-party login used elsewhere.
            jump2PassLoginPage();

        }
    }

    /**
     * 跳到密码登录页面
     */
    private void jump2PassLoginPage() {
        Intent intent = new Intent(getActivity(), LoginActivityZW_.class);

        // The extra tells the login screen it was opened from this page. Because
        // startActivityForResult is called on the activity with request code 0, the result goes to
        // the activity's onActivityResult, not this fragment's.
        intent.putExtra("isFromMyPage",true);
        getActivity().startActivityForResult(intent, 0);
    }


    public void updateWeather(String temp){
        try {
            // Appends the degree sign, so "23" shows as "23℃". An exception here, such as a null
            // view when this is called before injection, is caught and only printed.
            tv_weather.setText(temp + "℃");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 测试连接 跳转到shengtongyi webview
     * 登录界面
     */
    private void jump2ThirdLogin() {
        // Opens the web-view activity with a fixed login address in the "url" extra, started from
        // the fragment.
        Intent intent = new Intent(getActivity(), WebViewAct_.class);
        String url = "https://uat.portal.example:8082/index.html#/loginCb?access_token=YOUR_ACCESS_TOKEN";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void successBookingPoints(String points) {
        // A null or empty result leaves the previous text in place, such as "--".
        if(StringUtil.isNotEmpty(points)){
            MainActivity act = (MainActivity) getActivity();
            // The presenter may call back off the UI thread, so the view update is posted to it.
            // The host must be MainActivity; an answer that arrives once it is gone is dropped.
            if (act == null) {
                return;
            }
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvBookingPoints.setText(points);
                }
            });
        }
    }

}
