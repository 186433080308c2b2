/*
 * Offers a test screen with three payment buttons and an app selector. Each button builds a
 * PayLauncher from a signed parameter, a PayType and this activity, attaches a PayController whose
 * callbacks post toasts on the UI thread, and then starts it. The radio group rebuilds
 * PayEnvironment with a different app id. onCreate builds the debug environment for "jane" before
 * any button can be pressed.
 */
package com.elnenor.datingwalletlib.paydemo;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.PayEnvironment;
import com.elnenor.beautypaylibrary.PayLauncher;
import com.elnenor.beautypaylibrary.callback.PayController;
import com.elnenor.beautypaylibrary.util.PaymentUtils;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;

public class PayDemoActivity extends AppCompatActivity {


    private Button aliPayButton;
    private Button netPayButton;
    private RadioGroup appRadioGroup;
    private Button wechatPayButton;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch event straight to the default dispatch with no change.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dwl_pay_demo_layout);
        // bindViews must come before setupListeners, because the listeners are attached to the
        // fields it assigns.
        bindViews();
        setupListeners();
        // Creates a separate instance through the public constructor, which only logs its label;
        // it is not the one held by InstanceHolder.
        new SingleInstanceDemo("直接来的");

        // Uses the same settings as the "jane" and default radio choices, so the first launch has
        // an environment even if no radio button is ever checked.
        PayEnvironment.PayEnvironmentBuilder builder = new PayEnvironment.PayEnvironmentBuilder();
        builder.setAppId("jane");
        builder.setDebug(true);
        builder.build();

    }

    /**
     * Only touches the singleton: the first call loads InstanceHolder and logs the "内部类" label,
     * and later calls return the same object without logging.
     */
    public void singleTest(View view) {
        SingleInstanceDemo.getInstance();
    }

    private void setupListeners() {
        aliPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithAlipay();
            }
        });
        netPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payWithYiwangtong();
            }
        });
        wechatPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for WeChat before building the launcher, so on a device without it only a
                // toast is shown.
                boolean isInstall = PaymentUtils.isWeChatInstalled(getApplicationContext());
                if (isInstall) {
                    payWithWechat();
                } else {
                    ToastHelper.showToast(getApplicationContext(), "未安装微信");
                }

            }
        });

        appRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "jane" and default choices build identical environments and differ only in
                // their toast; an unknown id changes nothing.
                if (checkedId == R.id.radio_button_jane) {
                    PayEnvironment.PayEnvironmentBuilder builder = new PayEnvironment.PayEnvironmentBuilder();
                    builder.setAppId("jane");
                    builder.setDebug(true);
                    builder.build();
                    Toast.makeText(PayDemoActivity.this, "切换到简拼", Toast.LENGTH_SHORT).show();
                } else if (checkedId == R.id.radio_button_bc) {
                    PayEnvironment.PayEnvironmentBuilder builder = new PayEnvironment.PayEnvironmentBuilder();
                    builder.setAppId("beauty_camera");
                    builder.setDebug(true);
                    builder.build();
                    Toast.makeText(PayDemoActivity.this, "切换到美人相机", Toast.LENGTH_SHORT).show();
                } else if (checkedId == R.id.radio_button_default) {
                    PayEnvironment.PayEnvironmentBuilder builder = new PayEnvironment.PayEnvironmentBuilder();
                    builder.setAppId("jane");
                    builder.setDebug(true);
                    builder.build();
                    Toast.makeText(PayDemoActivity.this, "切换到默认--还是简拼", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payWithAlipay() {
        PayLauncher.PayLauncherBuilder builder = new PayLauncher.PayLauncherBuilder();
        // The Alipay launch is given an empty signed parameter.
        builder.setSignedParam("");
        builder.setPayType(PayType.ALIPAY);
        builder.setActivity(this);
        PayLauncher launcher = builder.build();
        // Each callback goes through runOnUiThread, so the toast shows on the main thread
        // whichever thread calls it; startPay shows the success text, confirmPay the failure text
        // and cancel the cancelled text.
        launcher.setCallback(new PayController() {
            @Override
            public void startPay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void confirmPay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The callback is set before start, so it is in place for the launch.
        launcher.start();
    }

    private void payWithWechat() {
        Log.i("PayDemoActivity", "onCreate: " + PaymentUtils.isWeChatInstalled(getApplicationContext()));
        PayLauncher.PayLauncherBuilder builder = new PayLauncher.PayLauncherBuilder();
        // The WeChat order fields are passed as one JSON string, with keys for app id, partner id,
        // prepay id, package, nonce, timestamp and sign.
        String str = " {\n" +
                "            \"appid\": \"YOUR_WECHAT_APP_ID\",\n" +
                "            \"partnerid\": \"YOUR_PARTNER_ID\",\n" +
                "            \"prepayid\": \"YOUR_PREPAY_ID\",\n" +
                "            \"packagestr\": \"Sign=WXPay\",\n" +
                "            \"noncestr\": \"6843418338545403655\",\n" +
                "            \"timestamp\": \"1497954447\",\n" +
                "            \"sign\": \"YOUR_SIGN\"\n" +
                "        }\n";
        builder.setSignedParam(str);
        builder.setPayType(PayType.WEICAHT);
        builder.setActivity(this);
        // The notify URL is set only for the WeChat launch, and it is empty here.
        builder.setNotifyUrl("");
        PayLauncher launcher = builder.build();
        // Uses the same callback-to-toast mapping as the Alipay launch.
        launcher.setCallback(new PayController() {
            @Override
            public void startPay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void confirmPay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        launcher.start();
    }

    private void payWithYiwangtong() {
        PayLauncher.PayLauncherBuilder builder = new PayLauncher.PayLauncherBuilder();
        // Sets the type before the empty signed parameter; the other two launches set them in the
        // reverse order.
        builder.setPayType(PayType.YIWANGTONG);
        builder.setSignedParam("");
        builder.setActivity(this);
        PayLauncher launcher = builder.build();
        launcher.setCallback(new PayController() {
            @Override
            public void startPay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void confirmPay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Starts after the callback is attached, as the other two launches do.
        launcher.start();
    }


    private void bindViews() {
        // Looks up the four views from the layout set in onCreate, which must run first.
        aliPayButton = (Button) findViewById(R.id.ali_pay);
        netPayButton = (Button) findViewById(R.id.net_pay);
        wechatPayButton = (Button) findViewById(R.id.wechat_pay);
        appRadioGroup = (RadioGroup) findViewById(R.id.radio_group_app);
    }

}
