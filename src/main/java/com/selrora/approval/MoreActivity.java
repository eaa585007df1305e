/*
 * Builds the "more" screen: a title bar with a back button, a category menu, the app version, and
 * a grid of company apps read from stored JSON. A category tap opens the document box, the
 * profile, a feedback form in the browser, or settings for a result. When settings returns OK, the
 * activity recreates itself. The static needRecreate flag carries that fact across recreate, so
 * the new instance reports RESULT_OK to its caller. Tapping an enabled app launches it if
 * installed, or else opens its store page; a disabled app shows its reason.
 */
package com.selrora.approval;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.selrora.approval.adapter.GridAdapter;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.BizTitleBar;
import com.selrora.approval.comm.ui.DlgAlert;
import com.selrora.approval.more.MoreView;
import com.selrora.approval.pojo.AppInfo;
import com.selrora.approval.tx.biz.TX_APPR_MM_RES_APP_INFO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 더 보기 화면
 */
public class MoreActivity extends BaseActivity implements OnClickListener {
	/**
	 * Static so it survives recreate(); the new instance reads and clears it in onCreate.
	 */
	private static boolean needRecreate = false;
	/**
	 * Matched in onActivityResult to spot the settings screen's result.
	 */
	private static int settingsRequestCode = 101;

	private List<AppInfo> appList; //기업 어플 정보를 보여주기 위한 class
	/**
	 * Set to false when the tapped package is among the installed apps, and set back to true after
	 * every tap.
	 */
	private boolean marketFallback = true; //미설치 시 마켓 이동 여부



	/**
	 * 더 보기 메뉴 클릭 처리
	 **/
	private void setupCategoryMenu(){
		MoreView categoryGrid = findViewById(R.id.grid_category);
		
		categoryGrid.setOnGridViewClickListener(new MoreView.OnGridViewListener() {
			@Override
			public void onItemSelected(int index) {
				Intent go;
				// Index is the position in the category grid; 0 opens the document box with its
				// approval page URL.
				switch (index) {
					case 0: //내문서함
						go = new Intent(MoreActivity.this, MyDraftDocActivity.class);
						go.putExtra("URL", BizPref.Config.getBizUrl(MoreActivity.this) + "/APPROVAL_106.act");
						startActivity(go);
						break;
					case 1: //프로필
						go = new Intent(MoreActivity.this, ProfileActivity.class);
						startActivity(go);
                        break;
                   case 2: // 의견 보내기
                       // The feedback form opens in an external browser through ACTION_VIEW.
                       go = new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.example/form"));
                       startActivity(go);
                       break;
                   case 3: //환경 설정
                       go = new Intent(MoreActivity.this, SettingsActivity.class);
                       // Opened for a result so a change made in settings can trigger recreate.
                       startActivityForResult(go, settingsRequestCode);
                       break;
              }
			}
		});
	}

	/**
	 * 앱 정보 가져와서 gridadapter 꾸미기
	 **/
	private void loadAppGrid(){
	    try{
	    	// The app info is read like a cursor: each loop reads the current record, and moveNext
	    	// advances to the next one.
	    	TX_APPR_MM_RES_APP_INFO tx = new TX_APPR_MM_RES_APP_INFO(this,new JSONArray(BizPref.Config.getAppInfo(this)),
	    			"APPR_MM0001");

	    	int len = tx.getLength();
	    	appList = new ArrayList<AppInfo>();

	    	for(int i=0; i<len; i++){
	    		// Icon names are looked up by record index, so both arrays need at least as many
	    		// entries as there are records. A shorter array throws, the catch prints it, and
	    		// the grid gets no adapter.
	    		String[] appIconList = this.getResources().getStringArray(R.array.app_icon);
	    		String[] greyAppIconList = this.getResources().getStringArray(R.array.grey_app_icon);
	    		// getIdentifier turns each icon name into a drawable ID: a normal one and a grey
	    		// one.
	    		appList.add(new AppInfo(i, this.getResources().getIdentifier(appIconList[i], "drawable", this.getPackageName()),
	    				this.getResources().getIdentifier(greyAppIconList[i], "drawable", this.getPackageName()),
	        			tx.getName(), tx.getAppId(), tx.getAvailable(),tx.getReason()));
	    		tx.moveNext();
	    	}
	    	
	    	//어플 정보 gridadapter 정의
	    	GridAdapter adapter = new GridAdapter(this, appList);
	    	//어플 아이콘 정의
	    	GridView gView = new GridView(this);
	    	
	        gView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	        gView.setPadding(19, 45, 19, 0);
	        gView.setVerticalSpacing(21);
	        gView.setHorizontalSpacing(23);

            GridView moreGridView = findViewById(R.id.more_app_gridview);
	        
            // The grid from the layout shows four columns.
            moreGridView.setNumColumns(4);
            moreGridView.setAdapter(adapter);

	        moreGridView.setOnItemClickListener(new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
	                try {
	                	// Installed apps are listed again on every tap to check whether the tapped
	                	// app's package is present.
	                	final List<ApplicationInfo> list = getApplicationContext().getPackageManager().getInstalledApplications(0);
	                	//사용 가능한 어플인지 여부 확인
	                	if(appList.get(position).isEnabled()) {
	                		//설치여부 확인
		                    for (int i = 0; i < list.size(); i++) {
				            	if(appList.get(position).getPackageName().equals(list.get(i).packageName)) {
				            		marketFallback = false;

				            		Intent intent = getPackageManager().getLaunchIntentForPackage(list.get(i).packageName);
				            		// An app without a launcher screen has nothing to open.
				            		if (intent != null)
				            			startActivity(intent);
				            	}
		                    }
		                    
		                    // Not installed: the store details page for the package is opened, and
		                    // an ActivityNotFoundException when nothing handles it is caught.
		                    if (marketFallback) {
		                    	Uri uri = Uri.parse("market://details?id=" + appList.get(position).getPackageName());
				    			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                startActivity(intent);
		                    }
		                    marketFallback = true;
	                	} else {
	                		DlgAlert.showAlert(MoreActivity.this, appList.get(position).getMessage());
	                	}

					 } catch (ActivityNotFoundException e) {
	                    e.printStackTrace();
	                }
	            }
	        });
	    } catch(JSONException e){
	        e.printStackTrace();
	    } catch(Exception e){
	        e.printStackTrace();
	    }
	}

	/**
	 * onCreate
	 **/
	@Override
	@SuppressLint("SetTextI18n")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActionBar() != null) {
			getActionBar().hide();
		}
		setContentView(R.layout.activity_more);

		// 환경설정 변경으로 재생성된 경우 호출 화면에 결과 전달
		if (needRecreate) {
			setResult(RESULT_OK);
			needRecreate = false;
		}
		else {
			setResult(RESULT_CANCELED);
		}
		
		BizTitleBar titleBar = findViewById(R.id.BizTitleBar);
		titleBar.setTitle(getString(R.string.more_09));
		titleBar.setOnClickListener(this);

		setupCategoryMenu();

		//현재 결재 앱 버전 가져오기
		TextView appVersionText = findViewById(R.id.tv_app_version);
		// The version text is the more_05 label followed by the saved app version.
		appVersionText.setText(getResources().getString(R.string.more_05) + BizPref.Config.getAppVersion(this));
		
		//그 외 기업 어플 리스트 가져와서 아이콘 설정
		loadAppGrid();
	}


	/**
	* 비즈 뒤로가기 버튼 setOnClickListener
	**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title2_left:
				finish();
				break;
		}
	}

	/**
	 * 환경설정 완료후 Onactivity 후처리
	 * @Parameter requestCode
	 * @Parameter resultCode
	 * @Parameter data
	 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings returned OK: set the flag first so the recreated instance reports it, then
		// rebuild the screen.
		if (requestCode == MoreActivity.settingsRequestCode && resultCode == RESULT_OK) {
			needRecreate = true;
			recreate();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
