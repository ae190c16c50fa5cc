/*
 * Shows one tab of a meeting's detail screen, chosen by the index passed in the fragment
 * arguments. Tab 0 fills text views from the shared meeting map in QuanJu_HyRc_Hyxq. Any other tab
 * reads its entry from the shared navigation list and, by data type and file suffix, shows a
 * locally stored PDF, an MP4 link, a web page or HTML in a WebView, taking online or offline paths
 * by network state. For a PDF, openFile and readBytes load the whole file into memory and parse
 * it, and onActivityCreated renders page one into listM, which MyAdapter shows as a single list
 * row.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB_CiDian;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.pdfviewer.ByteBuffer;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFFile;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFImage;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFPage;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFPaint;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.LiXian;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.QuanJu_HyRc_Hyxq;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class HyxqMoreFragment extends HyxqBaseFragment {

	private File mTmpFile;
	/**
	 * Argument key for the tab position; getInt returns 0 when the key is absent, which selects
	 * the summary tab.
	 */
	public static final String INTENT_INT_INDEX = "intent_int_index";
	private TextView tv_hyxq_zt, tv_hyxq_sj, tv_hyxq_add, tv_hyxq_zy, tv_hyxq_zcr, tv_hyxq_rs;
	private ImageView img_hyxq,img_top_img,img_top_xtz,img_top_tiwen_img;
	private Button btn_top_tj,btn_top_fasong;
	private TextView tv_top_tw,tv_top_xtz,tv_link;
	private LinearLayout lly_hyxq_hyjj, lly_hyxq_web,lly_mp4,lly_pdf;
	private WebView webview_hyxq;
	private DB_CiDian db_CiDian = new DB_CiDian(getActivity());
	/**
	 * Tab position from the arguments. Tab 0 is the summary; for any other tab n, the local files
	 * are named n-1.
	 */
	private int tabIndex;
	private ListView lv_pdf;
	/**
	 * Last document parsed by openFile; each call replaces it.
	 */
	private PDFFile mPdfFile;
	private int pageCount;
	private String pdffilename;
	
	/**
	 * Stream opened by each readBytes call; the field holds only the latest one.
	 */
	private FileInputStream fis;
	/**
	 * Rendered page bitmaps, filled by showPageList and read by MyAdapter. It is only appended to,
	 * never cleared.
	 */
	private List<Bitmap> listM = new ArrayList<Bitmap>();
	FileOutputStream foutput ;
	String picPath = null;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.mp_mc_hyxq_fragment_tabmain_item);
		// These top-bar views belong to the hosting activity, not to this fragment's layout, so
		// they are found through the activity and all hidden for this screen.
		img_top_img = (ImageView) getActivity().findViewById(R.id.img_top_img);
		img_top_xtz = (ImageView) getActivity().findViewById(R.id.img_top_xtz);
		img_top_tiwen_img = (ImageView) getActivity().findViewById(R.id.img_top_tiwen_img);
		btn_top_tj = (Button) getActivity().findViewById(R.id.btn_top_tj);
		tv_top_tw = (TextView) getActivity().findViewById(R.id.tv_top_tw);
		btn_top_fasong = (Button) getActivity().findViewById(R.id.btn_top_fasong);
		tv_top_xtz = (TextView) getActivity().findViewById(R.id.tv_top_xtz);
		img_top_img.setVisibility(View.GONE);
		img_top_xtz.setVisibility(View.GONE);
		img_top_tiwen_img.setVisibility(View.GONE);
		btn_top_tj.setVisibility(View.GONE);
		tv_top_tw.setVisibility(View.GONE);
		btn_top_fasong.setVisibility(View.GONE);
		tv_top_xtz.setVisibility(View.GONE);
		  // Views from here on come from this fragment's own layout, set just above.
		  webview_hyxq = (WebView) findViewById(R.id.webview_hyxq);
		  webview_hyxq.setWebViewClient(new WebViewClient());
		  img_hyxq = (ImageView) findViewById(R.id.img_hyxq);
		  // Tapping the summary image opens the meeting link address from the shared meeting map
		  // in whatever app handles ACTION_VIEW for that URI.
		  img_hyxq.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent();        
				    intent.setAction("android.intent.action.VIEW");    
				    Uri content_url = Uri.parse(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("MEETING_LINK_ADDRESS"));   
				    intent.setData(content_url);  
				    startActivity(intent);
				}
			});
		  
		  lly_hyxq_hyjj = (LinearLayout) findViewById(R.id.lly_hyxq_hyjj);
		  lly_hyxq_web = (LinearLayout) findViewById(R.id.lly_hyxq_web);
		  lly_mp4 = (LinearLayout) findViewById(R.id.lly_mp4);
		  lly_pdf = (LinearLayout) findViewById(R.id.lly_pdf);
		  img_hyxq = (ImageView) findViewById(R.id.img_hyxq);
		  tv_hyxq_zt = (TextView) findViewById(R.id.tv_hyxq_zt);
		  tv_hyxq_sj = (TextView) findViewById(R.id.tv_hyxq_sj);
		  tv_hyxq_add = (TextView) findViewById(R.id.tv_hyxq_add);
		  tv_hyxq_zy = (TextView) findViewById(R.id.tv_hyxq_zy);
		  tv_hyxq_zcr = (TextView) findViewById(R.id.tv_hyxq_zcr);
		  tv_hyxq_rs = (TextView) findViewById(R.id.tv_hyxq_rs);
		  tv_link = (TextView) findViewById(R.id.tv_link);
			  tabIndex = getArguments().getInt(INTENT_INT_INDEX);
			  // Summary tab: only the summary block is made visible, and it is filled from the
			  // shared meeting map.
			  if (tabIndex==0) {
				
					lly_hyxq_hyjj.setVisibility(View.VISIBLE);
					lly_hyxq_web.setVisibility(View.GONE);
					lly_mp4.setVisibility(View.GONE);
					lly_pdf.setVisibility(View.GONE); 
					
					tv_hyxq_zt.setText(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("MEETING_THEME"));
					// Shows the range as "begin - end", with each date passed through
					// GlobalVariable.date_xieGang.
					tv_hyxq_sj.setText(GlobalVariable.date_xieGang(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("BEGIN_DATE"))+" - "+GlobalVariable.date_xieGang(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("END_DATE")));
					tv_hyxq_add.setText(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("MEETING_PLACE"));
					FrameLayout.LayoutParams layoutParam2 = new FrameLayout.LayoutParams( 
					        FrameLayout.LayoutParams.FILL_PARENT,  
					        FrameLayout.LayoutParams.FILL_PARENT);
					layoutParam2.setMargins(0, 15, 0, 0);
					FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams( 
					        FrameLayout.LayoutParams.FILL_PARENT,  
					        FrameLayout.LayoutParams.FILL_PARENT);
					layoutParam.setMargins(0, 5, 0, 0);
					
					// The image that opens the meeting link is hidden when the summary is null or
					// blank, whatever the link field holds.
					if (QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("MEETING_SUMMARY")==null||QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("MEETING_SUMMARY").trim().equals("")) {
						img_hyxq.setVisibility(View.GONE);
					}
					tv_hyxq_zy.setText(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("MEETING_SUMMARY"));
					tv_hyxq_zcr.setText(GlobalVariable.zhuchiren(QuanJu_HyRc_Hyxq.list_MEETING_USER));
					// The unit suffix is appended only to a non-blank count; otherwise the raw
					// value, null or blank, is set as it is.
					if (QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("NUM_PEOPLE")!=null&&!QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("NUM_PEOPLE").trim().equals("")&&!QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("NUM_PEOPLE").equals(null)) {
						tv_hyxq_rs.setText(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("NUM_PEOPLE")+"人");
					}else {
						tv_hyxq_rs.setText(QuanJu_HyRc_Hyxq.hm_hyxq_hyjj.get("NUM_PEOPLE"));
					}
					
					
			} else {
				lly_hyxq_hyjj.setVisibility(View.GONE);
				// With a network, the file suffix is taken from DATA_PATH; without one, it comes
				// from PATH_LIXIAN, and the two branches render differently.
				if (Util.isNetworkAvailable(getActivity())) {
					// Looks up this tab's entry by its position in the shared navigation list, the
					// same index used by every lookup below.
					HashMap<String, String> hm = QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex);
					System.out.println(hm.get("DATA_CLS_NM"));
					System.out.println(hm.get("DATA_TYPE"));
					
				if (QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_TYPE").equals("001")) {
					//文件
					String houzhui = GlobalVariable.wenJianHouZhui(QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_PATH")).toUpperCase();
					// The suffix was upper-cased, so "pdf" and "PDF" both match.
					if (houzhui.equals("PDF")) {
						lly_pdf.setVisibility(View.VISIBLE);
						lly_hyxq_web.setVisibility(View.GONE);	
						lly_mp4 .setVisibility(View.GONE); 
						System.out.println("PDF路径---->"+LiXian.hyxq_user_id_wenJian_jia+LoginUserInfo.getLoginUserInfoInstance().getUserId()+"/"+LoginUserInfo.getLoginUserInfoInstance().getMeetingId()+"/"+(tabIndex-1)+".pdf");
						// The local path is folder + user id + "/" + meeting id + "/" +
						// (tabIndex-1) + ".pdf", so tab 3 looks for 2.pdf. A missing file leaves
						// the PDF block visible but empty.
						if (!new File(LiXian.hyxq_user_id_wenJian_jia+LoginUserInfo.getLoginUserInfoInstance().getUserId()+"/"+LoginUserInfo.getLoginUserInfoInstance().getMeetingId()+"/"+(tabIndex-1)+".pdf").exists()) {
							System.out.println("222222222222----------------->文件不存在");
							
						}else {
							byte[] pdfBinary = null;
							pdffilename = LiXian.hyxq_user_id_wenJian_jia+LoginUserInfo.getLoginUserInfoInstance().getUserId()+"/"+LoginUserInfo.getLoginUserInfoInstance().getMeetingId()+"/"+(tabIndex-1)+".pdf";
							// These are static switches on the PDF classes, so they stay set for
							// every later render in the process.
							PDFImage.sShowImages = true;
							PDFPaint.s_doAntiAlias = true;
							File f = new File(pdffilename);
							
								// The parsed document is kept in mPdfFile and the return value is
								// not used here; the page list itself is built in
								// onActivityCreated.
								try {
									// 设置pdf文件
									 openFile(f,pdfBinary);
								} catch (IOException e) {
									e.printStackTrace();
								} 
						}
					
					
				} else if (houzhui.equals("MP4")) {
						//MP4
						tv_link.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The click only checks whether this tab's MP4, named
								// (tabIndex-1).mp4 in the same user and meeting folder, exists
								// yet, and logs the result; no playback is started here.
								System.out.println("mp4路径---->"+LiXian.hyxq_user_id_wenJian_jia+LoginUserInfo.getLoginUserInfoInstance().getUserId()+"/"+LoginUserInfo.getLoginUserInfoInstance().getMeetingId()+"/"+(tabIndex-1)+".mp4");
								File file = new File(LiXian.hyxq_user_id_wenJian_jia+LoginUserInfo.getLoginUserInfoInstance().getUserId()+"/"+LoginUserInfo.getLoginUserInfoInstance().getMeetingId()+"/"+(tabIndex-1)+".mp4");
								if (file.exists()) {
									System.out.println("路径正确，可以播放");
								} else {
									System.out.println("正在下载中...，请稍后在重试");
								}
							}
						});
							lly_hyxq_web .setVisibility(View.GONE);
							lly_mp4 .setVisibility(View.VISIBLE); 
							  
					} else{
						// Any other suffix is loaded as a URL taken from DATA_PATH.
						lly_hyxq_web .setVisibility(View.VISIBLE);
						lly_mp4 .setVisibility(View.GONE);
						lly_pdf.setVisibility(View.GONE);
						webview_hyxq.loadUrl(QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_PATH"));
					}
				    
				    
				}else if (QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_TYPE").equals("002")) {
					//HTML内容
					lly_mp4 .setVisibility(View.GONE);
					lly_pdf.setVisibility(View.GONE); 
					String html = QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_CONTENT");
					// With a null base URL the content string is loaded as given, with no
					// wrapping.
					webview_hyxq.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
				}
				}else {
					// Offline branch: the same entry lookup, but file suffixes come from
					// PATH_LIXIAN.
					HashMap<String, String> hm = QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex);
					System.out.println(hm.get("DATA_CLS_NM"));
					System.out.println(hm.get("DATA_TYPE"));
				  //断网的情况下
				    if (QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_TYPE").equals("001")) {
					//文件
						String houzhui = GlobalVariable.wenJianHouZhui(QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("PATH_LIXIAN")).toUpperCase();
				//PDF,BMP,GIF,JPG,JPEG,JPEG2000,TIFF,PSD,PNG,SWF,SVG,PCX,DXF
						if (houzhui==null||houzhui.trim().equals("")) {
							System.out.println();
						}else {	
							if (houzhui.equals("PDF")) {
								
								String pdf = QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("PATH_LIXIAN");
								// Offline PDF: the offline path is appended to the document viewer
								// URL, and that page is loaded in the WebView.
								webview_hyxq.loadUrl("http://docs.google.com/gview?embedded=true&url=" + pdf);
							} else if(houzhui.equals("BMP")||houzhui.equals("GIF")||houzhui.equals("JPG")||houzhui.equals("JPEG")||houzhui.equals("JPEG2000")||houzhui.equals("TIFF")||houzhui.equals("PSD")
								||houzhui.equals("PNG")||houzhui.equals("SWF")||houzhui.equals("SVG")||houzhui.equals("PCX")||houzhui.equals("DXF")){
								String tupian_url = QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("PATH_LIXIAN");
								String img_url = "<img src="+"\"file://"+tupian_url +"\""+"/>";
								String html = "<html><body>"+img_url+"</body></html>";
								 webview_hyxq.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
							} else {
								// Other suffixes fall back to DATA_PATH even when offline.
								webview_hyxq.loadUrl(QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_PATH"));
								}
							
						}
						
		   }else if (QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_TYPE").equals("002")) {
							//HTML内容
						 String DATA_CONTENT = QuanJu_HyRc_Hyxq.hyxq_daoHangLan.get(tabIndex).get("DATA_CONTENT");
							// Offline HTML content is wrapped in html and body tags before
							// loading, unlike the online branch.
							String html = "<html><body>"+DATA_CONTENT+"</body></html>";
							webview_hyxq.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
			    }
					
				}
			}
	}
	    /**
	     * Runs the PDF list path for every tab. It builds the same (tabIndex-1).pdf path as
	     * onCreateView, so tab 0 looks for -1.pdf, and it does nothing when the file is absent. If
	     * parsing throws, uPDFFile stays null, showPageList adds nothing and the adapter shows no
	     * rows.
	     */
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	    	
	    	// lv_pdf is looked up in the activity's whole view tree, so the first view found with
	    	// that id is used.
	    	lv_pdf = (ListView) getActivity().findViewById(R.id.lv_pdf);
	    	
	    	byte[] pdfBinary = null;
	    	PDFImage.sShowImages = true;
			PDFPaint.s_doAntiAlias = true;
			System.out.println("mmmmmmmmmmmmmmm------------->"+LiXian.hyxq_user_id_wenJian_jia+"2"+"/"+"11"+"/"+"2"+".pdf");
			File f = new File(LiXian.hyxq_user_id_wenJian_jia+LoginUserInfo.getLoginUserInfoInstance().getUserId()+"/"+LoginUserInfo.getLoginUserInfoInstance().getMeetingId()+"/"+(tabIndex-1)+".pdf");
			 
			if (!f.exists()) {
				System.out.println("文件不存在");
			}else {
				PDFFile uPDFFile = null;
				   try {
					   uPDFFile = openFile(f,pdfBinary);
				} catch (IOException e) {
				e.printStackTrace();
			}  
				   // showPageList appends to listM, which the adapter reads directly, so its
				   // return value is not needed.
				   showPageList(uPDFFile);
			    MyAdapter adapter = new MyAdapter(this);
			    lv_pdf.setAdapter(adapter);
			   
			   
			    FragmentManager fragmentManager = getActivity().getSupportFragmentManager(); 
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			    fragmentTransaction.commit();  
			}
		}
	    
	    /**
	     * Caches a row's ImageView in the row view's tag so that recycled rows skip findViewById.
	     */
	    public final class ViewHolder {
			public ImageView img;
		}
	    /**
	     * Shows the bitmaps in listM. The constructor argument is not used; the inflater comes
	     * from the enclosing fragment's activity.
	     */
	    public class MyAdapter extends BaseAdapter {

			private LayoutInflater mInflater;

			public MyAdapter(HyxqMoreFragment fragmentList) {
				this.mInflater = LayoutInflater.from(HyxqMoreFragment.this.getActivity());
		}
			@Override
			public int getCount() {
				// At most one row, and none while listM is empty, since getView reads listM at
				// that position.
				return Math.min(1, listM.size());
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {

					holder = new ViewHolder();
					
					// Inflated with a null parent, so layout params on the XML root are not
					// applied.
					convertView = mInflater.inflate(R.layout.mp_mc_show_pdf, null);
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					
					
					convertView.setTag(holder);

				} else {

					holder = (ViewHolder) convertView.getTag();
				}
				 // Sets the bitmap at this position; getCount limits positions to 0.
				 holder.img.setImageBitmap(listM.get(position));
				return convertView;
			}
	    }
	    
	    /**
	     * Renders only page 1 and appends the bitmap to listM. It draws at the page's own width
	     * and height truncated to ints, with no clip, so a 595.5 x 842.0 page gives a 595 x 842
	     * bitmap. A null file adds nothing. Any Throwable while rendering is printed and skipped,
	     * leaving listM unchanged.
	     */
	    private List<Bitmap> showPageList(PDFFile pdffile) {
			if(pdffile != null) {
				for(int i = 1; i <= 1; i++) {
					PDFPage pp = pdffile.getPage(i, true);
					try {
						float wi = pp.getWidth();
						float hei = pp.getHeight();
						RectF clip = null;
						listM.add(pp.getImage((int) wi, (int) hei, clip, true, true));
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return listM;
		}
	
	    /**
	     * Wraps pdfBinary when one is given; otherwise reads the whole file with readBytes. Both
	     * callers here pass null, so the file is always read. The parsed PDFFile is stored in
	     * mPdfFile and returned, and read errors propagate as IOException.
	     */
	    public PDFFile openFile(File file, byte[] pdfBinary) throws IOException
	    {
	        ByteBuffer bb = null;
	        if(pdfBinary!=null){
	            bb = new ByteBuffer(pdfBinary);  
	        }else{
	            byte[] buf = readBytes(file);
	            bb = new ByteBuffer(buf);  
	        }
	        
	        
	        // create a PDFFile from the data
	        mPdfFile = new PDFFile(bb);
	        
	        return mPdfFile;
	    }
	    
	    
	    /**
	     * Reads the whole file into one array sized from File.length, so the file must fit in an
	     * int-sized array. The loop keeps reading at pos until read returns -1 at end of stream,
	     * or 0 once the remaining length is 0. For a 10-byte file, read first returns up to 10,
	     * and a later call with length 0 ends the loop. An empty file gives an empty array. The
	     * stream is left open in fis.
	     */
	    private byte[] readBytes(File srcFile) throws IOException{
	        byte[] buf = null;
	        long pdfLength = srcFile.length();
	      
	        buf = new byte[(int)pdfLength];
	        fis = new FileInputStream(srcFile);
	        int length = -1;
	        int pos = 0;
	        length = fis.read(buf,pos, buf.length-pos);
	        while(length>0){
	            pos+=length;
	            length = fis.read(buf,pos, buf.length-pos);
	        }
	        return buf;
	    }
}
