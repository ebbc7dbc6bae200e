/*
 * Shows a purchase screen for the current book and starts a WeChat in-app payment for it. onCreate
 * reads the title, order id and price from comHelper's stored keys, fills in the cover image and
 * labels, and URL-encodes the title so the pay button can reuse it. Tapping the pay button builds
 * a query URL for the payment server and fetches it through AsynNetUtils. The JSON reply becomes a
 * PayReq that the WeChat API sends before the screen closes. A second button reports whether the
 * installed WeChat supports payment, and tapping the blank area closes the screen.
 */
package cn.ralbelio.pepeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralbelio.pepeng.sysUtil.AsynNetUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PayActivity  extends Activity {

	private Button appayBtn;
	private IWXAPI api; private comHelper comhelper;private ImageView bookicon;
	/**
	 * Holds the display title until onCreate replaces it with its URL-encoded form, which the
	 * click handler puts into the request query.
	 */
	private String body;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);	
		comhelper=new comHelper();
		body =comhelper.getStrbykey("default_titletext");
		final String order =comhelper.getStrbykey("curr_payid");
		final String price=comhelper.getStrbykey("curr_price");
		// The API must be created and registered with the same app id before sendReq is called
		// from the pay button's reply handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		appayBtn= findViewById(R.id.appay_btn);
		//设置书本封面
		bookicon=findViewById(R.id.bookicon);
		String filenamexml= comhelper.getStrbykey("default_filenamexml");
		// The cover name is "id" plus the XML file name without ".xml", so "book1.xml" gives
		// "idbook1". A bundled drawable of that name is used if one exists, otherwise a PNG of
		// that name is loaded as a bitmap.
		String imageName="id"+filenamexml.replace(".xml","");
		int pngid=comhelper.getResourcesIdByName(imageName);
		if(pngid>0){
			bookicon.setImageResource(pngid);
		}else{
			Bitmap icon=comhelper.getImagetoBitmap(imageName+".png");
			bookicon.setImageBitmap(icon);
		}
		TextView appaybody = findViewById(R.id.appay_body);
		TextView appayprice = findViewById(R.id.appay_price);
		appaybody.setText("解锁内容「"+body+"」全套");
		appayprice.setText("人民币 "+price+" 元");
		appayBtn.setText("微信支付");
		try {
			// Encoding runs after the labels are set, so the visible text keeps the raw title. If
			// encoding throws, body keeps the raw title and the URL is still built.
			body =URLEncoder.encode(body.replace("\\+", "%20"),"utf-8");
		} catch (Exception e){
		e.printStackTrace();
		}
		
		appayBtn.setOnClickListener(new View.OnClickListener() {
			

			

			@Override
			public void onClick(View view) {

				// The order id loses its dots, has one fixed substring shortened, and gets a fresh
				// six-character suffix from DoubleUtil.createRandom on every tap. The price is
				// passed unchanged as totalFee.
				final String url ="https://payserver.example/wechat_app_pay/wechat_app_pay.php?body="+body+"&orderId="+order.replace(".","").replace("cnreadpadbookpaipaimienglishinapp","ppmeng")+DoubleUtil.createRandom(true, 6)+"&totalFee="+price;
				appayBtn.setEnabled(false);
				Log.d("url",url);
				Toast.makeText(PayActivity.this,"支付中...:",Toast.LENGTH_SHORT).show();
				AsynNetUtils.get( url, new AsynNetUtils.Callback() {

					@Override
					public void onResponse(byte[] response) {
						if(response!=null&&response.length>0){
							String message=new String(response);
							Log.e("获取服务器内容",message);
							try {
								JSONObject json = new JSONObject(message);

								// A reply without a retcode key is taken as prepay data. Every
								// field read below must be present, otherwise getString throws and
								// the catch marks the button as having no network.
								if(!json.has("retcode")){
									PayReq req = new PayReq();
									req.appId			= json.getString("appid");
									req.partnerId		= json.getString("partnerid");
									req.prepayId		= json.getString("prepayid");
									req.nonceStr		= json.getString("noncestr");
									req.timeStamp		= json.getString("timestamp");
									req.packageValue	= json.getString("package");
									req.sign			= json.getString("sign");
									req.extData			= "app data"; // optional
									Toast.makeText(PayActivity.this,"不着急，在正常调起支付", Toast.LENGTH_SHORT).show();
									api.sendReq(req);
									PayActivity.this.finish();//结束
								}else{
									Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
									Toast.makeText(PayActivity.this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
								}
							}catch(Exception e){
								appayBtn.setText(R.string.nonetwork);
								appayBtn.setEnabled(false);
								e.printStackTrace();
							}


						}else{
							appayBtn.setText(R.string.nonetwork);
							appayBtn.setEnabled(false);
							Log.d("PAY_GET", "服务器请求错误");
							Toast.makeText(PayActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
						}

					}

				});
				appayBtn.setEnabled(true);

			}

		});
		// 检查微信版本是否支持支付
		Button checkpay= findViewById(R.id.check_pay_btn);
		checkpay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Compares the SDK level reported by the installed WeChat with the minimum level
				// the SDK needs for payment.
				boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

				Toast.makeText(PayActivity.this, String.valueOf(isPaySupported),Toast.LENGTH_SHORT).show();
			}
		});

		View payview = findViewById(R.id.appay_view);
		// 点击空白处退出
		payview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
