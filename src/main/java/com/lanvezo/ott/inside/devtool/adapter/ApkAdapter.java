/*
 * Feeds a list widget with rows describing installed packages. The constructor reorders the given
 * PackageInfo list so entries whose public source directory starts with "/system" come first,
 * keeping each group's original relative order. getView then fills one row per position with icon,
 * label, package name, running marker, version and path, using the PackageManager taken from the
 * context.
 */
package com.lanvezo.ott.inside.devtool.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.inside.devtool.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkAdapter extends BaseAdapter {
	private PackageManager pm;
	private LayoutInflater inflater;
	private Context mContext = null;
	private List<PackageInfo> dataList = new ArrayList<PackageInfo>();
	
	public ApkAdapter(List<PackageInfo> mResolveInfos,Context context){
		pm = context.getPackageManager();
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		
		// A null list is treated as empty, so the adapter reports zero rows instead of failing.
		if(mResolveInfos==null){
			mResolveInfos = new ArrayList<PackageInfo>();
		}
		
		//系统应用（/system下）优先放置在前面
		List<PackageInfo> tmpNorm = new ArrayList<PackageInfo>();
		for(int i=0;i<mResolveInfos.size();i++){
			PackageInfo pinfo = mResolveInfos.get(i);
			// For example, "/system/app/A.apk" lands in dataList at once, while "/data/app/B.apk"
			// waits in tmpNorm and is appended after every system entry; a null entry fails this
			// check and joins the second group.
			if(pinfo!=null&&(pinfo.applicationInfo.publicSourceDir).startsWith("/system")){
				dataList.add(mResolveInfos.get(i));
			}else
				tmpNorm.add(mResolveInfos.get(i));
		}
		dataList.addAll(tmpNorm);		
	}	

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		PackageInfo info = null;
		// An empty list yields null; otherwise position must lie within the list's range.
		if(dataList.size()!=0){
			info = dataList.get(position);
		}		
		return info;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(dataList!=null&&dataList.size()!=0){
			final PackageInfo info = dataList.get(position);			
			// A new row is inflated on every call and convertView is not reused; with an empty
			// list the incoming convertView is returned unchanged.
			convertView = inflater.inflate(R.layout.devtool_apkinfoitem, null);	
			ImageView icon = (ImageView)convertView.findViewById(R.id.imgApkIcon);			
			try {
				// If the package cannot be found, the icon keeps whatever the layout defines.
				icon.setImageDrawable(pm.getApplicationIcon(info.packageName));
			} catch (PackageManager.NameNotFoundException e) {				
				e.printStackTrace();
			}
			
			TextView name = (TextView)convertView.findViewById(R.id.txtApkName);
			name.setText(pm.getApplicationLabel(info.applicationInfo));
			
			TextView pkg = (TextView)convertView.findViewById(R.id.txtApkPkg);
			pkg.setText(info.packageName);
			
			ImageView imgRun = (ImageView)convertView.findViewById(R.id.imgRun);
			// The marker is only ever made visible here, so its hidden state comes from the
			// layout.
			if(AppUtils.isAppRunning(info.packageName, mContext)){
				imgRun.setVisibility(View.VISIBLE);
			}
			
			TextView version = (TextView)convertView.findViewById(R.id.txtVersion);
			// For example, code 12 with name "1.2" shows "VerCode 12 ; VerName 1.2".
			version.setText("VerCode "+info.versionCode+" ; VerName "+info.versionName);
			
			TextView path = (TextView)convertView.findViewById(R.id.txtPath);
			path.setText(info.applicationInfo.publicSourceDir);					
		}
		
		return convertView;
	}

}
