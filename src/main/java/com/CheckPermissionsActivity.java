/*
 * On each instance's first onResume, collects the permissions in needPermissions that are not yet
 * granted and asks for all of them in one system request. A subclass can change the array before
 * that first resume.
 */
package com;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时申请应用需要而尚未授予的权限（定位、存储、相机、拨打电话）。
 * 不设置内容视图，子类在 super.onCreate 之后自己设置。
 */
public class CheckPermissionsActivity extends Activity {
	private static final int PERMISSION_REQUESTCODE = 0;
	/** 需要申请的权限 */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.CALL_PHONE };
	/** 本次启动是否已经申请过 */
	private boolean isNeedCheck = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedCheck) {
			// The flag is cleared before asking because the permission dialog pauses and then
			// resumes the activity. Without this, every return from the dialog would ask again.
			isNeedCheck = false;
			checkPermissions(needPermissions);
		}
	}

	private void checkPermissions(String... permissions) {
		List<String> needRequest = new ArrayList<String>();
		for (String perm : permissions) {
			if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				needRequest.add(perm);
			}
		}
		// When every permission is already granted, no request is made.
		if (needRequest.size() > 0) {
			requestPermissions(needRequest.toArray(new String[needRequest.size()]),
					PERMISSION_REQUESTCODE);
		}
	}
}
