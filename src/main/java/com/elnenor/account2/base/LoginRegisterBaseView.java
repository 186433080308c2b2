/*
 * Base layout for login and registration screens. bind stores the UserAccount and a Handler, then
 * runs initialize, which calls loadData, setupViews and setupListeners in that order; all three
 * are empty here for subclasses to fill. The error and loading views start null and are set, if at
 * all, by subclasses, so startLoading and stopLoading do nothing while loadingIcon is null.
 * loadSideInfo runs a SideInfoLoader on a pooled thread, and its result comes back through the
 * handler to onResult or onLoadFailed. showError shows a tip that a Timer hides three seconds
 * later.
 */
package com.elnenor.account2.base;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.account.commonView.ErrorTipView;
import com.elnenor.account2.a.UserAccount;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ThreadPoolManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LoginRegisterBaseView extends RelativeLayout implements ILoginRegister{

    protected Context context;

    protected UserAccount loginPresenter;

    protected ErrorTipView errorTipView;
    protected TextView errorText;
    protected ImageView loadingIcon;

    protected String countryCode="86";
    protected String phoneNumber;
    protected String verifyCode;

    protected Handler handler;
    protected boolean isBusy;
    protected boolean loadingShown;

    protected FrameLayout container;

    public LoginRegisterBaseView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    public LoginRegisterBaseView(@NonNull Context context) {
        this(context , null);
    }

    public LoginRegisterBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context , attrs , 0);
    }

    /**
     * Call this before using the view. loadSideInfo and showError both post through this handler,
     * and the subclass hooks run only from here.
     */
    public void bind(UserAccount ap, Handler h) {
        loginPresenter =ap;
        this.handler=h;
        initialize();
    }

    protected void initialize() {
        // Caches the View's own context before the hooks run, so loadData, setupViews and
        // setupListeners can use it.
        context=getContext();

        loadData();
        setupViews();
        setupListeners();
    }

    public void onShow(){

    }

    public void onHide(){

    }

    /**
     * Swaps in the refresh drawable and passes 500 to AnimationHelper.spin to animate it.
     */
    public void startLoading(){
        if (loadingIcon!=null){
            loadingIcon.setImageResource(R.drawable.btn_tip_refresh_normal);
            AnimationHelper.spin(loadingIcon, 500);
        }
    }

    public void stopLoading(){
        if (loadingIcon!=null){
            // Clears the animation before resetting the image, so the close icon does not keep
            // spinning.
            loadingIcon.clearAnimation();
            loadingIcon.setImageResource(R.drawable.btn_tip_close_normal);
        }
    }

    public void loadData(){

    }

    public void setupViews() {

    }

    public void setupListeners() {

    }

    protected void onResult(String userId, String token) {

    }

    protected void onLoadFailed(){

    }

    /**
     * The SideInfoCallback that comes back calls onResult with the id converted to a string, or
     * calls onLoadFailed when no side info was returned.
     */
    protected void loadSideInfo(long userId, String token){
        SideInfoLoader loader = new SideInfoLoader(this, userId, token);
        ThreadPoolManager.getInstance().executeNormal(loader);
    }

    protected Timer timer;
    protected TimerTask hideTask;
    // 显示错误提示，3秒后自动隐藏
    protected void showError(String msg) {
        // The deadline is fixed up front as an absolute time. A call at time t schedules the hide
        // for t+3000 ms through the Date overload of schedule.
        long delay=System.currentTimeMillis()+3000;
        if (errorTipView.getVisibility()!=VISIBLE){
            errorTipView.setVisibility(VISIBLE);
        }
        errorText.setText(msg);

        // A second call before the hide fires cancels the old timer and task, so the three seconds
        // restart from the newest message.
        if (timer!=null){
            timer.cancel();
            timer=null;
            hideTask.cancel();
            hideTask=null;
        }
        // The block above always leaves timer null, so this branch runs on every call.
        if (timer==null){
            timer=new Timer();
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the timer's own thread, so the hide is posted to the
                    // handler to run on that handler's thread. Clearing timer and hideTask there
                    // lets the next showError start from null.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTipView.getVisibility() != INVISIBLE) {
                                errorTipView.setVisibility(INVISIBLE);
                            }
                            timer.cancel();
                            timer=null;
                            hideTask.cancel();
                            hideTask=null;
                        }
                    });
                }
            };
            timer.schedule(hideTask, new Date(delay));
        }
    }

}
