/*
 * Download record identified only by its url. equals and hashCode ignore progress, so two records
 * with the same url but different progress are equal, and a null url hashes to 0.
 */
package com.selvetro.joopic.uploadAndDownload.download;

import android.text.TextUtils;

public class DownloadInfo {
	public String url;
	/**
	 * 下载进度
	 */
	public int progress = 0;
	
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (obj == null || !DownloadInfo.class.isInstance(obj)) {
			result = false;
		} else {
			DownloadInfo bean = (DownloadInfo) obj;
			result = TextUtils.equals(this.url, bean.url);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
