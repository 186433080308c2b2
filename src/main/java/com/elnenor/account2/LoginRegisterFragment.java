/*
 * Runs the login and registration flow as a dialog that fills the window, with its pages sliding
 * inside a SliderPageContainer. createPage builds each page from a numeric id and binds it to the
 * shared UserAccount and to this fragment's Handler. Pages then drive navigation by sending
 * messages, which handleMessage turns into a page push, a pop or dismissal. A PageStack records
 * the ids of the visited pages alongside what the container shows. The handler must exist before
 * onCreateDialog builds the first page, because every page is bound to it.
 */
package com.elnenor.account2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.elnenor.account2.a.UserAccount;
import com.elnenor.account2.base.ILoginRegister;
import com.elnenor.account2.base.LoginRegisterBaseView;
import com.elnenor.account2.base.PageStack;
import com.elnenor.account2.view.CountryAreaCodeView;
import com.elnenor.account2.view.InputPhoneView;
import com.elnenor.account2.view.LoginView;
import com.elnenor.account2.view.SetPasswordView;
import com.elnenor.mancamera2017.R;

public class LoginRegisterFragment extends DialogFragment implements Handler.Callback {

    /**
     * Created in onCreate and handed to every page, so messages from a page arrive in
     * handleMessage on the thread that ran onCreate.
     */
    private Handler handler;
    // 页面栈
    private PageStack pageStack;
    //当前页容器
    private SliderPageContainer pageContainer;

    //用户信息
    private UserAccount accountStore;

    /**
     * Places page 1, phone input, with NORMAL and no animation, then records it as the stack's
     * first entry; accountStore and pageStack must already be set.
     */
    private View createContentView() {
        pageContainer = new SliderPageContainer(getActivity());
        LoginRegisterBaseView page = createPage(1);
        pageContainer.switchPage(page, ILoginRegister.ViewPosition.NORMAL);
        pageStack.push(1);
        return pageContainer;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Message protocol: what 1 opens page arg1, what 2 goes back, and 3 and 4 close the dialog.
     * arg2 == 1 marks an overlay page shown over the current page instead of replacing it. Returns
     * true for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 下一页
            case 1:
                int targetPage = msg.arg1;
                boolean apRoot = msg.arg2 == 1;
                LoginRegisterBaseView page = createPage(targetPage);
                // Example: arg1 = 4 with arg2 = 1 records page 4 with pushNew and slides the
                // set-password page over the current page. With arg2 = 0 the page is pushed
                // instead, and the current page slides out.
                if (apRoot) {
                    pageStack.pushNew(targetPage);
                    pageContainer.showPage(page, ILoginRegister.ViewPosition.RIGHT);
                } else {
                    pageStack.push(targetPage);
                    pageContainer.switchPage(page, ILoginRegister.ViewPosition.RIGHT);
                }
                break;
            // 返回上一页
            case 2:
                // With nothing to go back to, back closes the dialog instead.
                if (pageStack.canGoBack()) {
                    int targetPage2 = pageStack.pop();
                    boolean apRoot2 = msg.arg2 == 1;
                    LoginRegisterBaseView page1 = createPage(targetPage2);
                    // arg2 == 1 means the top page is an overlay, so only that page slides away to
                    // the right and the page beneath it stays. Otherwise the page id returned by
                    // pop is rebuilt and slides in from the left, replacing the current page.
                    if (apRoot2) {
                        pageContainer.dismissIncomingPage();
                    } else {
                        pageContainer.switchPage(page1, ILoginRegister.ViewPosition.LEFT);
                    }
                } else {
                    dismiss();
                }


                break;
            // 关闭
            case 3:
                dismiss();
                break;
            case 4:
                dismiss();
                break;
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.w("lala", "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.w("lala", "onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.LoginRegisterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or a tap outside closes the dialog directly, without going through handleMessage.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Both must be assigned before createContentView, since the first page is bound to
        // accountStore and pushed onto pageStack.
        accountStore = UserAccount.obtain(getActivity());
        pageStack = new PageStack();
        dialog.setContentView(createContentView());
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Bottom gravity with match-parent width and height makes the dialog cover the whole
            // window.
            lp.gravity = Gravity.BOTTOM;
            // 宽度持平
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 高度持平
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        pageContainer.pauseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageContainer.resumeViews();
    }

    /**
     * Maps ids to pages: 1 is phone input, 2 login, 3 country area code and 4 set password. Any
     * other id yields null, which switchPage and showPage ignore. Each call builds a new view, so
     * going back rebuilds the earlier page instead of reusing it.
     */
    private LoginRegisterBaseView createPage(int target) {
        LoginRegisterBaseView page = null;
        switch (target) {
            case 1:
                page = new InputPhoneView(getActivity());
                break;
            case 2:
                page = new LoginView(getActivity());
                break;
            case 3:
                page = new CountryAreaCodeView(getActivity());
                break;
            case 4:
                page = new SetPasswordView(getActivity());
                break;
        }
        if (page != null) {
            page.bind(accountStore, handler);
        }
        return page;
    }
}
