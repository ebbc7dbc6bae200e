/*
 * Handles WeChat pay results. onCreate and onNewIntent pass the incoming intent to the WeChat API,
 * which calls back onReq or onResp. For pay responses, onResp puts a message built from the error
 * code into the result TextView and makes tapping it close the activity. The comHelper is created
 * in onCreate before the first handleIntent call, so it exists when respToString runs.
 */
package cn.ralbelio.pepeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ralbelio.pepeng.R;
import cn.ralbelio.pepeng.comHelper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private int REQUEST_GET_CONTEXT = 0;
    private comHelper comhelper;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);

		//初始化公共函数
		comhelper = new comHelper();
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	api.handleIntent(getIntent(), this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the intent that
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	//当操作结束时，onResp方法会被触发，类型为BaseResp的参数包含了操作的返回值错误码
	@Override
	public void onResp(BaseResp resp) {
		Log.d("微信支付场景", "onPayFinish, errCode = " + resp.errCode);
		  // Only pay-type responses update the view; other types are just logged.
		  if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			final TextView pay_result_tip = findViewById(R.id.pay_result_tip);
			// The code is passed as text, so an errCode of -2 matches case "-2" and shows the
			// cancel message.
			pay_result_tip.setText(respToString(String.valueOf(resp.errCode)));
	    	//点击提示后返回
			pay_result_tip.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
						WXPayEntryActivity.this.finish();
				}
			});
		 }
	}
    public String respToString(String respCode){
    	String toastsDisplay;
    	switch(respCode){
    	case "0":
    		// On success, the id stored under "curr_payid" is saved as "YES" before the message is
    		// returned.
    		comhelper.savePayThenReload(comhelper.getStrbykey("curr_payid"), "YES");
    		toastsDisplay = "支付成功，可以使用！";
    		break;
    	case "-1":
    		toastsDisplay = "支付失败，退回再尝试一次！";
    		break;
    	case "-2":
    		toastsDisplay = "支付失败，用户自己取消！";
    		break;
    	// Any unlisted code, such as -3, gets this generic tip.
    	default:
    		toastsDisplay = "支付结果提示";
    		break;
    	}
    	return toastsDisplay;
    }
}
