/*
 * Activity with two buttons. The scan button starts OBUCaptureActivity for a result, and
 * onActivityResult shows the returned text in resultText and a toast. The generate button builds a
 * JSON object of fixed contact and meeting fields and keeps its text in lala. It renders that text
 * as a QR bitmap through CodeCreate, compresses the bitmap to PNG bytes and hands them to
 * MyQRcodeActivity under the "bitmap" extra.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.create.CodeCreate;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.MyQRcodeActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class CodeMainActivity extends Activity{
	
	/**
	 * Request code passed with the scanner intent; onActivityResult only handles results carrying
	 * this same value.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
    private Button btn_saoMiao,btn_shengCheng;
	private TextView resultText;
	private ImageView img_erWeiMa;
	CodeCreate erWeiMaShengCheng = new CodeCreate();
	
	/**
	 * Holds the JSON text between building it and passing it to Create2DCode in the same click.
	 */
	private String lala;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_mc_code);
        resultText = (TextView) findViewById(R.id.result);
        btn_saoMiao = (Button) findViewById(R.id.btn_saoMiao);
        btn_shengCheng = (Button)findViewById(R.id.btn_shengCheng);
        img_erWeiMa = (ImageView) findViewById(R.id.img_erWeiMa);
        btn_saoMiao.setOnClickListener(new btn_saoMiao_Listener());
        btn_shengCheng.setOnClickListener(new btn_shengCheng_Listener());
    }
	
    // 客户端扫描按钮监听
    class btn_saoMiao_Listener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(CodeMainActivity.this, OBUCaptureActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing scanner instance on the back stack is
			// reused and the activities above it are finished, instead of another copy being
			// stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}
	}
    
    // 客户端二维码生成监听
    class btn_shengCheng_Listener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			try {
				try {  
				    JSONObject info = new JSONObject();
				    info.put("user_name", "李明");
				    info.put("hospital","市立医院");
				    info.put("phone_num", "13800000000");
				    info.put("meeting_id", "41");
				    info.put("user_id", "12345678");
				    info.put("user_type", "001");

				    String info_QRCode = info.toString();  // key 和 value 都是标准 JSON 格式  

				    // Round-trips the JSON through UTF-8 bytes and the platform default charset;
				    // where that default is UTF-8, as on Android, the text comes back unchanged.
				    lala = new String(info_QRCode.getBytes("utf-8"));
				} catch (Exception e) {  
				    e.printStackTrace();  
				} 
				Bitmap b = erWeiMaShengCheng.Create2DCode(lala,CodeMainActivity.this);  
				Intent in = new Intent(CodeMainActivity.this,MyQRcodeActivity.class);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect. The bytes travel in
				// the intent, and the receiver must decode the "bitmap" extra back into an image.
				b.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				in.putExtra("bitmap",bitmapByte);
				startActivity(in);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}
    
    //扫描后返回
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if(resultCode == RESULT_OK){
                    // The scanner must return a "bundle" extra whose "result" string holds the
                    // decoded text.
                    Bundle bundle = data.getBundleExtra("bundle");
                    String resultString = bundle.getString("result");
                    resultText.setText(resultString);
                    System.out.println("resultString------->"+resultString);
                    Toast.makeText(CodeMainActivity.this, resultString, 1000).show();
                }
                break;
        }
    }
}
