/*
 * Shows a checkout screen for an order passed in the intent's data extra. The screen shows the
 * price, the product name and a list of payment types. The list item, confirm and back listeners
 * are each built with this activity, and the payType field starts as alipay. handlePayResult takes
 * the server's final pay-page result. A non-native result opens a web payment page. A native
 * result has an IPay implementation loaded by a class name built from the pay type, and that
 * implementation is started. In both cases the activity then finishes.
 */
package com.privovo.cqsdk.ui.activity;

import app.common.SdkUtils;
import app.core.SdkManager;
import app.framework.core.manager.pay.PayManager;
import sdk.lib.core.pay.PayUtils;
import sdk.lib.core.ui.listener.BackClickListener;
import app.ui.listener.PayClickListener;
import app.ui.listener.PayResultListener;
import app.ui.listener.PayTypeClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.pay.PayResultBean;
import com.privovo.cqsdk.model.pay.PayType;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.pay.IPay;
import com.privovo.cqsdk.ui.adapter.CqPayAdapter;
import com.privovo.cqsdk.view.bam.BamButton;

import java.util.List;

public class NewPayActivity extends Activity {

  public PreOrderResult preOrder;
  public BamButton confirmPayButton;
  public TextView backButton;

  public TextView priceText;
  public TextView goodsDescText;
  public ListView payTypeList;

  public List<PayType> payTypes;
  public String payType = "alipay";


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(SdkUtils.getLayoutId(this, "cq_new_pay"));
    Intent intent = getIntent();
    // The intent must carry a PreOrderResult under data, because the next line reads its pay types
    // directly.
    preOrder = intent.getParcelableExtra("data");

    payTypes =  preOrder.getPay_type();

    // View ids are resolved by name with getIdentifier, so these strings must match the layout's
    // ids.
    confirmPayButton = findViewById(getResources().getIdentifier("sdk_btn_confirmPay", "id", getPackageName()));
    backButton = findViewById(getResources().getIdentifier("sdk_newPay_back", "id", getPackageName()));

    priceText = findViewById(getResources().getIdentifier("sdk_newPay_price", "id", getPackageName()));
    goodsDescText = findViewById(getResources().getIdentifier("sdk_payGoodsDesc", "id", getPackageName()));
    payTypeList = findViewById(getResources().getIdentifier("sdk_lv_payType", "id", getPackageName()));
    priceText.setText(preOrder.getProduct_price());
    goodsDescText.setText(preOrder.getProduct_name());

    CqPayAdapter adapter = new CqPayAdapter(this, payTypes);
    // The price string is shown as given, followed by the yuan unit.
    confirmPayButton.setText("确认支付 " + preOrder.getProduct_price() + "元");
    payTypeList.setAdapter(adapter);
    payTypeList.setOnItemClickListener(new PayTypeClickListener(this, adapter));

    backButton.setOnClickListener(new BackClickListener(this));
    confirmPayButton.setOnClickListener(new PayClickListener(this));

  }


  // 非原生支付打开网页, 原生支付按支付类型反射加载 IPay 实现类
  public static void handlePayResult(NewPayActivity activity, FinalPayPageResultBean resultBean) {

    // Any is_native value other than 2 takes the web path. For example, 0 or 1 opens a page, and
    // only 2 reaches the native loading below.
    if (2 != resultBean.getIs_native()) {
      // The token doubles as the page URL and must be a non-empty http or https URL. Otherwise the
      // SDK manager shows an error with code -1.
      if (!TextUtils.isEmpty(resultBean.getToken()) && URLUtil.isNetworkUrl(resultBean.getToken())) {
        Intent intent;
        // The same web activity is used either way. The intent action only records whether the pay
        // type contains wxpay.
        if (resultBean.getPay_type().contains("wxpay")) {
          intent = new Intent(activity, CqMasWebActivity.class);
          intent.setAction("com.privovo.cqsdk.wxpay");
        } else {
          intent = new Intent(activity, CqMasWebActivity.class);
          intent.setAction("com.privovo.cqsdk.otpay");
        }
        intent.putExtra("orderId", resultBean.getOrder_id());
        intent.putExtra("money", resultBean.getReal_amount());
        intent.putExtra("url", resultBean.getToken());
        activity.startActivity(intent);
      } else {
        SdkManager.Holder.INSTANCE.showError(-1, "支付失败");
      }
      // Finishes after both the page launch and the error, then returns before any native
      // handling.
      activity.finish();
      return;
    }

    PayResultBean payResultBean = new PayResultBean();

    payResultBean.setPaytype(resultBean.getPay_type());
    payResultBean.setOrder_id(resultBean.getOrder_id());
    payResultBean.setReal_amount(resultBean.getReal_amount());
    payResultBean.setToken(resultBean.getToken());
    payResultBean.setProduct_name(activity.preOrder.getProduct_name());
    payResultBean.setStatus(resultBean.getStatus());

    Gson gson = new Gson();
    gson.toJson(payResultBean);
    // The loaded implementation is stored on the shared PayManager instance.
    PayManager instance = PayManager.instance;
    PayResultListener payResultListener = new PayResultListener(activity);
    float realMoney = resultBean.getReal_amount();
    try {
      String packageClassName = IPay.class.getName();
      // 获取到接口类的同级目录
      String payImplPath = packageClassName.substring(0, packageClassName.lastIndexOf(IPay.class.getSimpleName()));

      // 获取实现类名
      String classSimpleName = payResultBean.getPaytype().substring(0, 1).toUpperCase() + payResultBean.getPaytype().substring(1) + "Impl";

      // 拼成实现类的完整类名
      String qualifiedClassName = new StringBuffer(payImplPath).append(payResultBean.getPaytype()).append(".").append(classSimpleName).toString();

      // 通过类名创建实现类实例
      instance.payImpl = (IPay) PayUtils.Factory.create(qualifiedClassName, payResultListener.getClass().getClassLoader());
      // 调用 支付流程
      instance.payImpl.startPay(activity, payResultListener, realMoney, payResultBean);
    } catch (Exception e) {
      // Any failure here, such as a missing class or an empty pay type that makes substring throw,
      // is only printed, and the activity still finishes below.
      e.printStackTrace();
    }
    activity.finish();
  }

}
