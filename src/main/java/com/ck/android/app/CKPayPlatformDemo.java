/*
 * A demo screen for the payment SDK, with four buttons. One button starts SDK initialization. Each
 * of the other three fills a fixed order map, wraps it in a ProductInfo and hands it to a new
 * PayHelper for one channel. The static INIT flag is set only by the init callbacks, and it gates
 * all three payment buttons, so initialization has to succeed before any order is built. Payment
 * results come back through the shared listener field, which shows one toast per outcome. The
 * static instance field is the Context that the helpers and the callbacks use.
 */
package com.ck.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dmo.ampslib.R;

import java.util.HashMap;

public class CKPayPlatformDemo extends Activity implements View.OnClickListener {
	/**
	 * Assigned in onCreate, so it always points at the most recently created activity.
	 */
	private static CKPayPlatformDemo instance;
	private static String App_key = "YOUR_APP_KEY";
	private static String Secret_key = "YOUR_SECRET_KEY";
	
	/**
	 * Replaced by a fresh PayHelper on every payment click; no helper is kept between payments.
	 */
	private PayHelper payHelper;
	
	//存放支付宝的订单信息
	private HashMap<String,String> ProductInfo_alipay_map=new HashMap<String,String>();
	//存放银联的订单信息
	private HashMap<String,String> ProductInfo_Upomp_map=new HashMap<String,String>();
	//存放神州付的订单信息
	private HashMap<String,String> ProductInfo_szf_map=new HashMap<String,String>();
	
	/**
	 * Built from the matching map at click time and overwritten by the next click of the same
	 * button.
	 */
	private ProductInfo ProductInfo_alipay;
	private ProductInfo productInfo_Upomp;
	private ProductInfo productInfo_szf;
	
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // This has to run before any click is handled, because payInit and every payment case read
        // instance.
        instance = this;
        findViewById(R.id.InitialButton).setOnClickListener(this);
        findViewById(R.id.AlipayButton).setOnClickListener(this);
        findViewById(R.id.UpompButton).setOnClickListener(this);
        findViewById(R.id.SzfpayButton).setOnClickListener(this);
    }
    
    /**
     * Static, so once init succeeds it stays true for the whole process, including activities that
     * are recreated later.
     */
    public static boolean INIT= false;
    
	/**
	 * Passes the app and secret keys to InitHelper; INIT changes only when one of the listener
	 * callbacks below runs, so payment buttons stay locked until then.
	 */
	public void payInit(){
    	InitHelper initHelper=new InitHelper(instance);
    	initHelper.initSDK(App_key, Secret_key, new InitResultListener() {
		 
			@Override
			public void InitSuccess() {
				INIT=true;
				Toast.makeText(instance, "初始化成功！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void InitFail() {
				// A failed retry resets INIT to false, which locks the payment buttons again even
				// after an earlier success.
				INIT=false;
				Toast.makeText(instance, "初始化失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
    
    
	/**
	 * 支付回调
	 */
	public PaymentResultListener listener = new PaymentResultListener() {

		// Receives the product name, the channel code (PayHelper.ALIPAY, UNION or SHENZHOUFU) and
		// the money string that PayHelper stored when the payment started.
		@Override
		public void PaymentSuccess(String product, int channel, String money) {
			Toast.makeText(instance, "支付成功！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void PaymentFail() {
			Toast.makeText(instance, "支付失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void PaymentCancel() {
			Toast.makeText(instance, "取消支付！", Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	public void onClick(View v) {
		// Each button id maps to one action; ids without a case fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.InitialButton:
			payInit();
			break;
		case R.id.AlipayButton:
			// If init has not succeeded, the click only shows a toast, and no map, ProductInfo or
			// PayHelper is touched.
			if(INIT){
				// The map field is reused across clicks, so repeated clicks overwrite the same
				// keys rather than adding entries; money is passed as a decimal string.
				ProductInfo_alipay_map.put("product_name", "啊呀哎0.01");
				ProductInfo_alipay_map.put("money", "0.01");
				ProductInfo_alipay_map.put("product_desc", "这次我传中文啦");
				ProductInfo_alipay_map.put("coin_type_id", "哇哈哈");
				ProductInfo_alipay_map.put("coin_num", "1000");
				ProductInfo_alipay_map.put("game_id", "GM119");
				ProductInfo_alipay_map.put("game_user_id", "HELLOWORD");
				ProductInfo_alipay_map.put("game_server_id", "SEVER110");
				ProductInfo_alipay_map.put("world_id", "2");
				ProductInfo_alipay_map.put("product_id", "1246546546");
				ProductInfo_alipay_map.put("user_id", "HELLOWORD119");
				ProductInfo_alipay_map.put("app_order_id", "DD1321325461324");
				ProductInfo_alipay_map.put("private_data", "CUSTOM32132132432132431321");
				ProductInfo_alipay_map.put("callback", "http://www.baidu.com");
				
				ProductInfo_alipay=new ProductInfo(ProductInfo_alipay_map);
				// The PayHelper constructor resets PayHelper's static handler, context and
				// NetworkManager, so it must be created before startAliPay runs.
				payHelper=new PayHelper(instance);
				payHelper.startAliPay(ProductInfo_alipay, listener);
			}else{
				Toast.makeText(this, "未初始化，请先初始化插件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.SzfpayButton:
			// Same flow as the Alipay case, with its own map and a money value of "1", routed
			// through startSZFPay.
			if(INIT){
				ProductInfo_szf_map.put("product_name", "union");
				ProductInfo_szf_map.put("money", "1");
				ProductInfo_szf_map.put("product_desc", "神州付测试");
				ProductInfo_szf_map.put("coin_type_id", "这是神州付测试");
				ProductInfo_szf_map.put("coin_num", "1001");
				ProductInfo_szf_map.put("game_id", "GM120");
				ProductInfo_szf_map.put("game_user_id", "HELLOWORD");
				ProductInfo_szf_map.put("game_server_id", "SEVER111");
				ProductInfo_szf_map.put("world_id", "3");
				ProductInfo_szf_map.put("product_id", "1246546sss546");
				ProductInfo_szf_map.put("user_id", "HELLOWORD120");
				ProductInfo_szf_map.put("app_order_id", "DD1321325461324");
				ProductInfo_szf_map.put("private_data", "CUSTOM3213213241321asdasd21");
				ProductInfo_szf_map.put("callback", "http://callback.example/callbacktest/callback.php");
				
				productInfo_szf=new ProductInfo(ProductInfo_szf_map);
				payHelper=new PayHelper(instance);
				payHelper.startSZFPay(productInfo_szf, listener);
			}else{
				Toast.makeText(this, "未初始化，请先初始化插件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.UpompButton:
			// Same flow again, with the Upomp map sent through startUnion.
			if(INIT){
				ProductInfo_Upomp_map.put("product_name", "union");
				ProductInfo_Upomp_map.put("money", "0.01");
				ProductInfo_Upomp_map.put("product_desc", "我又传中文啦");
				ProductInfo_Upomp_map.put("coin_type_id", "哇哈哈哈哈");
				ProductInfo_Upomp_map.put("coin_num", "1001");
				ProductInfo_Upomp_map.put("game_id", "GM120");
				ProductInfo_Upomp_map.put("game_user_id", "HELLOWORD");
				ProductInfo_Upomp_map.put("game_server_id", "SEVER111");
				ProductInfo_Upomp_map.put("world_id", "3");
				ProductInfo_Upomp_map.put("product_id", "1246546sss546");
				ProductInfo_Upomp_map.put("user_id", "HELLOWORD120");
				ProductInfo_Upomp_map.put("app_order_id", "DD1321325461324");
				ProductInfo_Upomp_map.put("private_data", "CUSTOM3213213241321asdasd21");
				ProductInfo_Upomp_map.put("callback", "http://www.baidu.com");
				
				productInfo_Upomp=new ProductInfo(ProductInfo_Upomp_map );
				payHelper=new PayHelper(instance);
				payHelper.startUnion(productInfo_Upomp, listener);
			}else{
				Toast.makeText(this, "未初始化，请先初始化插件", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
}
